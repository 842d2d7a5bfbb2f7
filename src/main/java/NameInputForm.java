/*
 * Collects a player's name for a new high score and writes it into the canvas's score table. The
 * form covers the game canvas while enteringName holds. Either command returns the display to the
 * canvas and starts a transition to loading with target 2, which ends on the high score screen. OK
 * replaces the last slot with this score and name, then sorts and saves; Cancel records nothing.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

//命名记录
public class NameInputForm extends Form implements CommandListener{

	Display display = null;
	SpriteCanvas gameCanvas = null;
	Command cancelCommand = null;
	Command okCommand = null;
	TextField nameField = null;
	/**
	 * Score fixed when the form is built and written to the table only on OK.
	 */
	int score = 0;

	public NameInputForm(Display displ, SpriteCanvas sc, int newScore) {
        super("丰功伟业");
		display = displ;
		score = newScore;
		gameCanvas = sc;
        
		cancelCommand = new Command("取消", Command.BACK, 1);
		okCommand     = new Command("确定", Command.OK, 1);
		// The field accepts at most 4 characters of any kind.
		nameField = new TextField("王子，请留下大名！", "", 4, TextField.ANY);
            
		this.addCommand(cancelCommand);
		this.addCommand(okCommand);
		this.setCommandListener(this);

        this.append(nameField);
	}

	public void show() {
	       display.setCurrent(this);
    }

	public void commandAction(Command c, Displayable d) {
		// Every command clears the pause flag first, so the loop goes back to normal dispatch.
		gameCanvas.gamePaused = false; 
		if(gameCanvas.enteringName == true) {
			if (c == cancelCommand) {
				// Cancel leaves the table unchanged but takes the same route to the high score
				// screen as OK.
				gameCanvas.nextStage = 0;
				gameCanvas. animCounter = 0;
				gameCanvas.transitionPhase = 3;
				gameCanvas.loadingTarget  = 2; 
				gameCanvas.enteringName = false;
				gameCanvas.gameLost = false;
				display.setCurrent(gameCanvas);
				BackgroundMusic.playing = false;

			}
			if (c == okCommand && gameCanvas.enteringName == true) {
				String playerName = nameField.getString(); //获取输入名字
				// trim makes an entry of only spaces count as blank.
				if (playerName.trim().length() == 0)//名字为空时 
					playerName = "玩家";//赋名为玩家
				// The new entry overwrites the last slot before sorting, which drops whatever was
				// there. slotNames is indexed with the length of slotValues, so the two arrays
				// must be the same length.
				gameCanvas.slotValues[gameCanvas.slotValues.length-1]    = score; 
				gameCanvas.slotNames[gameCanvas.slotValues.length-1]     = playerName; 
				gameCanvas.sortScores();
				gameCanvas.saveHighScores();
	
				gameCanvas.transitionPhase = 2;
				gameCanvas.enteringName = false;
				gameCanvas.gameLost = false;
				gameCanvas.nextStage = 0;
				gameCanvas. animCounter = 0;
				gameCanvas.transitionPhase = 3;
				gameCanvas.loadingTarget  = 2; 
				display.setCurrent(gameCanvas);
				// Clearing playing lets the loop restart the music once a screen from 1 upward is
				// reached.
				BackgroundMusic.playing = false;
			}
		} 
	}
}
