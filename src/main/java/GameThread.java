/**
 * Runs the game's single loop thread, with every piece of state kept in fields of the shared
 * SpriteCanvas. Each pass advances two wrapping counters and sleeps, then either steps a screen
 * transition or dispatches on screenState to a per-screen handler, and finally clears key state
 * and repaints. Handlers rarely set screenState themselves; they set nextStage and
 * transitionPhase, and updateTransition later copies nextStage into screenState. A transition
 * counts frames through phase 3, swaps the screen during a single phase 2 pass, counts again in
 * phase 1 and ends at 0. The screen codes used here are -3, -2 and -1 for timed countdowns, 0 for
 * loading, 1 for play, 3 for the main menu, 6 to 11 for the option and info screens, 888 for reset
 * and 99 for exit.
 */
public
class GameThread
extends
    Thread
{

    /**
     * Every handler reads input flags from this object and writes screen codes to it.
     */
    SpriteCanvas gameCanvas = null;
    Game midlet = null;
    NameInputForm nameForm; //for highscore
    /**
     * Target frame length in ms for waitForFrame. run also sleeps this long on each pass of the
     * three countdown screens.
     */
    int frameDelay = 80; // 总帧延时在~msec
    /**
     * Starts at 0, so the first waitForFrame call always takes the one-millisecond branch.
     */
    long lastTime;
    long now;
    /**
     * Created together with the thread, so the MIDI player is already loaded when the loop starts.
     */
    BackgroundMusic music; 
 
    public GameThread(SpriteCanvas gs, Game m)
    {
    	
        gameCanvas  = gs;
        midlet      = m;
        music =  new BackgroundMusic();
    } 

    /**
     * Sleeps a fixed time no matter how long the pass's own work took; an interruption is only
     * printed.
     */
    public void pause(long t)
    {
        try {
            Thread.sleep(t);
        }catch(Exception ee) { ee.printStackTrace(); }
    }

    /**
     * Sleeps for whatever is left of frameDelay since the previous call, and never less than 1 ms.
     * For example, with frameDelay 80 and 30 ms elapsed it sleeps 50 ms; with 95 ms elapsed it
     * sleeps 1 ms.
     */
    protected void waitForFrame() {
        int sleepTime;

        now = System.currentTimeMillis();
        if (now - lastTime > frameDelay) //剩余时间大于休眠时间，休眠1毫秒。。。。
            sleepTime = 1;
        else
            //剩余休眠时间
            sleepTime = frameDelay - (int)(now - lastTime);
        try {
            Thread.sleep(sleepTime);
        }catch(Exception ee) { ee.printStackTrace(); }
        // lastTime takes the time read before the sleep, so the sleep counts toward the next
        // call's elapsed time.
        lastTime = now;
    }
 
    //**************************************************************************

    public void 
    updateTransition()
    {
        // Number of frames each transition kind lasts per phase, indexed by transitionKind, which
        // must lie between 0 and 4.
        int transitionLengths[] = {
        	    8, 
        	    5, 
        	    33, 
        	    16, 
        	    8
        };
        // Amount added to transitionFrame on each pass. For kind 2 the frame goes 0, 4, ... 36, so
        // it passes 33 after 9 passes; kind 0 also takes 9 passes, because it exceeds 8 when it
        // reaches 9.
        int transitionSteps[] = {
                1, 
                1, 
                4, 
                1, 
                1
        };


        // Phase 3 only counts. It drops to phase 2 without resetting transitionFrame, because the
        // phase 2 pass clears it.
        if(gameCanvas.transitionPhase == 3) {
        	gameCanvas.transitionFrame  += (transitionSteps[gameCanvas.transitionKind]); 
        	if (gameCanvas.transitionFrame > transitionLengths[gameCanvas.transitionKind])    
        		gameCanvas.transitionPhase--;
        }else if(gameCanvas.transitionPhase == 2) {
    	    // Phase 2 lasts exactly one pass: it prepares the target screen, switches screenState
    	    // and moves on to phase 1.
    	    gameCanvas.transitionPhase   --; 
			
    	    // Moving to the loading screen skips phase 1: the phase is forced to 0 so loading
    	    // starts at once. A level is prepared unless the game is over.
    	    if(gameCanvas.nextStage == 0) {
        		gameCanvas.transitionPhase = 0; 
   			    if (gameCanvas.gameOver == false) {
   			    	gameCanvas.initLevel(gameCanvas.startLevel); 
        	    }
            }else if(gameCanvas.nextStage == 888) {
           		// Reset screen 888: all held direction flags are cleared so that no movement
           		// carries over.
           		gameCanvas.clearKeyState();
   			    gameCanvas.upHeld         = 0; 
   			    gameCanvas.downHeld     = 0; 
   			    gameCanvas.leftHeld       = 0; 
    		    gameCanvas.rightHeld = 0; 
            }else if(gameCanvas.nextStage == 1) {
   			    // On return to play, input is restored. Whichever text box is open is rewrapped,
   			    // dialog at width 166 with 2 lines per page or key help at width 100 with 5, and
   			    // the page saved on leaving play is restored.
   			    if (gameCanvas.gameOver == false) {
   				    gameCanvas.resetInput();
   			    } 

    		    if(gameCanvas.sceneTextShown == true) { 
    			    gameCanvas.linesPerPage = 2; 
    			    gameCanvas.wrapText(gameCanvas.dialogLines[gameCanvas.dialogLine], 166);
     			    gameCanvas.pageIndex = gameCanvas.savedPage;
            	} 
    		    if(gameCanvas.keyHelpShown == true) { 
    			    gameCanvas.linesPerPage = 5; 
    			    gameCanvas.wrapText(gameCanvas.keyHelpText, 100);
    	    		gameCanvas.pageIndex = gameCanvas.savedPage;
            	} 
            }else if(gameCanvas.nextStage == 3) {
   			    // The main menu opens with the cursor highlight off and the first entry selected.
   			    gameCanvas.menuCursor = 0; 
   			    gameCanvas.selectedIndex = 0;
            }else if(gameCanvas.nextStage == 6) {
   			    // Each option screen preselects its current value: screen 6 shows keyPressed,
   			    // screen 7 the current startLevel, and screen 10 shows 0 when music is on and 1
   			    // when it is off.
   			    gameCanvas.optionIndex = gameCanvas.keyPressed; 
            }else if(gameCanvas.nextStage == 7) {
   			    gameCanvas.optionIndex = gameCanvas.startLevel; 
            }else if(gameCanvas.nextStage == 8) {
       		    // Help text is wrapped to width 112 with 6 lines per page.
       		    gameCanvas.linesPerPage = 6; 
    			gameCanvas.wrapText(gameCanvas.storyText, 112);
            }else if(gameCanvas.nextStage == 10) { 
                if (BackgroundMusic.musicEnabled) gameCanvas.optionIndex = 0; else gameCanvas.optionIndex = 1;
            }else if(gameCanvas.nextStage == 11) {
                // selectedIndex 3 is the main menu entry that leads to this screen.
                gameCanvas.selectedIndex = 3; 
                gameCanvas.sortScores(); 
            } 
    	    gameCanvas.screenState = gameCanvas.nextStage; 
    	    // -1 means no screen switch is pending.
    	    gameCanvas.nextStage = -1;
    	    gameCanvas.transitionFrame = 0;
        }else if(gameCanvas.transitionPhase == 1) {
        	// Phase 1 counts the same way, then resets the frame and ends at phase 0, which hands
        	// control back to the screen handlers.
        	gameCanvas.transitionFrame += (transitionSteps[gameCanvas.transitionKind]); 
            if (gameCanvas.transitionFrame > transitionLengths[gameCanvas.transitionKind])    {
            	gameCanvas.transitionFrame = 0; 
        	    gameCanvas.transitionPhase--;
            }
        } 
     }
    //**************************************************************************

    public void
    run()
    {
        // Only exit screen 99 clears this flag within the loop.
        while(gameCanvas.loopRunning == true) {
             
            // Both counters wrap to 0 so they never overflow: blinkTick after 99999999 and
            // frameCounter after 9999.
            gameCanvas.blinkTick++;
            if(gameCanvas.blinkTick > 99999999)
            	gameCanvas.blinkTick = 0;

            gameCanvas.frameCounter++;
            if(gameCanvas.frameCounter > 9999)
            	gameCanvas.frameCounter = 0;

            // Countdown screens wait frameDelay (80 ms) between passes; every other screen waits
            // 20 ms.
            if(gameCanvas.screenState == -3 || gameCanvas.screenState == -2 || gameCanvas.screenState == -1 )
                pause(frameDelay);
            else pause(20);

            // While a transition runs no handler sees input, and clearKeyState below throws it
            // away.
            if(gameCanvas.transitionPhase != 0) {
                updateTransition();
            }else {
                if(gameCanvas.screenState == 99) {
                    gameCanvas.loopRunning = false; 
                    // Exit stops the music, then quit clears the display and the thread returns.
                    music.stop();
                    midlet.quit();
                    return;
                }else if(gameCanvas.screenState == 888) {
                		// Screen 888 waits until animCounter reaches 6, then resets progress to
                		// level 1 and jumps straight to loading with target 0, which leads to the
                		// main menu without a transition.
                		music.stop();
                	
               	    gameCanvas.animCounter++; 
               	    if(gameCanvas.animCounter > 5) {
               		    gameCanvas.clearKeyState();
        			    gameCanvas.upHeld         = 0; 
        			    gameCanvas.downHeld     = 0; 
        			    gameCanvas.leftHeld       = 0; 
        		        gameCanvas.rightHeld = 0;

        		        gameCanvas.gameOver = false;
        		        gameCanvas.inMenu = false;
        		        gameCanvas.startLevel = 1; 
        	            gameCanvas.loadingTarget = 0;
        				gameCanvas.animCounter   = 0; 
        				gameCanvas.screenState = 0; 
               		}
                }else if(gameCanvas.gamePaused == true) { 
                    if(gameCanvas.rightSoftPressed == 1) {
                        gameCanvas.gamePaused = false;
                        BackgroundMusic.playing = false;
                    }
                }else if(gameCanvas.screenState == -3) { 
                	// The countdowns chain: -3 goes to -2, -2 goes to -1, and -1 starts a
                	// transition to loading.
                	countdownSplash();
                }else if(gameCanvas.screenState == -2) {
                    countdownLogo();
                }else if(gameCanvas.screenState == -1) {
                    countdownWarning();
                }else if(gameCanvas.screenState == 0) {
                	//loading screen
                    	updateLoading();
                }else if(gameCanvas.screenState == 3) {
                    	handleMenuNavigation();
                }else if(gameCanvas.screenState == 8 || gameCanvas.screenState == 9) {
                    	handleHelpPages();
                }else if(gameCanvas.screenState == 10) {
                    	handleSoundToggle();
                }else if(gameCanvas.screenState == 6) { 
                    	handleOptionToggle();
                }else if(gameCanvas.screenState == 7) {
                    	handleLevelSelect();
                }else if(gameCanvas.screenState == 11) {
                    	handleHighScores();
                }else if(gameCanvas.screenState == 1) {                	
                    	handlePlayState();
                }
            }

            // Music is restarted on any screen from 1 upward while the game is not paused, once
            // something has reset playing. With music disabled, play does nothing and leaves
            // playing false, so this call repeats on every pass with no effect.
            if(gameCanvas. screenState >= 1 && gameCanvas.gamePaused == false) {
            	if(BackgroundMusic.playing == false) {
                	music.play();
                }
            }

            // Press flags count for a single pass: they are cleared after handling, so each press
            // acts once.
            gameCanvas.clearKeyState();
            
            gameCanvas.repaint();
            // serviceRepaints waits for the paint to finish, so drawing does not overlap the next
            // update.
            gameCanvas.serviceRepaints(); 
        }
    }

    public void 
    countdownWarning()
    {
        gameCanvas.animCounter++;
        // After 30 passes this starts a transition to loading with target 0, the main menu.
        if(gameCanvas.animCounter > 29) {
            gameCanvas.nextStage = 0;
            gameCanvas.animCounter = 0;
            gameCanvas.transitionPhase = 3;
            gameCanvas.loadingTarget = 0; 
        }
    }


    public void
    updateLoading()
    {
        // loadingTarget decides where loading ends: 0 goes to the main menu, 1 to play and 2 to
        // high scores. Each waits 48 passes and passes the counter to the canvas loader as a step
        // number, then starts at phase 2, so the target appears without a phase 3.
        gameCanvas.animCounter++;
        if(gameCanvas.loadingTarget == 0) {
        	if(gameCanvas.overlayImage == null){
    			 gameCanvas.loadStageImages(gameCanvas.animCounter) ;
    		}
            if(gameCanvas.animCounter >= 48) {
                gameCanvas.nextStage = 3;
                // Music starts here because screen 0 is below the range in which run restarts it.
                music.play();
                gameCanvas.animCounter = 0;
                gameCanvas.transitionPhase = 2;
            } 
        }

        if(gameCanvas.loadingTarget == 1) {
      	// Level loading is called on every pass with the step number, unlike the guarded image
      	// loading.
      	gameCanvas.changeStage(gameCanvas.animCounter);
          if(gameCanvas.animCounter >= 48) {
              gameCanvas.nextStage = 1;
              gameCanvas.animCounter = 0;
              gameCanvas.transitionPhase = 2;
          }
        }

        if(gameCanvas.loadingTarget == 2) {
        	if(gameCanvas.logoImage== null){
   			 gameCanvas.loadStageImages(gameCanvas.animCounter) ;
   		}
     	  if(gameCanvas.animCounter >= 48) {
                gameCanvas.nextStage = 11;
                gameCanvas.animCounter = 0;
                gameCanvas.transitionPhase = 2;
          }
        }
    }

 
    public void
    handleMenuNavigation()
    { 
        // menuCursor marks a recent up press (1) or down press (2). The mark lasts until
        // animCounter passes 6, that is 7 passes, and is then cleared.
        if(gameCanvas.menuCursor > 0)
            gameCanvas.animCounter++;
        if(gameCanvas.animCounter > 6) {
            gameCanvas.animCounter = 0;
            gameCanvas.menuCursor = 0; 
        }

        if(gameCanvas.upPressed == 1 || gameCanvas.leftPressed == 1) { 
            gameCanvas.menuCursor = 1; 
            gameCanvas.animCounter = 0;
            // The selection wraps between 0 and cursorMap.length - 3, and index 5 is skipped in
            // both directions. With a cursorMap of length 9, up from 0 gives 6 and up from 6 gives
            // 4; down from 4 gives 6 and down from 6 gives 0.
            gameCanvas.selectedIndex--;
            if(gameCanvas.selectedIndex < 0)
                gameCanvas.selectedIndex = gameCanvas.cursorMap.length - 3;
            if(gameCanvas.selectedIndex == 5)
                gameCanvas.selectedIndex = 4;
        }else if(gameCanvas.downPressed == 1 || gameCanvas.rightPressed == 1) {
            gameCanvas.menuCursor = 2; 
            gameCanvas.animCounter = 0;
            gameCanvas.selectedIndex++;
            if(gameCanvas.selectedIndex > gameCanvas.cursorMap.length - 3)
                gameCanvas.selectedIndex = 0;
            if(gameCanvas.selectedIndex == 5)
                gameCanvas.selectedIndex = 6;
        }else if(gameCanvas.leftSoftPressed == 1 || gameCanvas.firePressed == 1) {
            // Index 0 starts a game through loading with target 1. Indexes 1 to 4 open the sound,
            // level, high score and help screens. Index 6 exits at once, without a transition.
            if(gameCanvas.selectedIndex == 0) {
                gameCanvas.nextStage = 0;
                gameCanvas.animCounter = 0;
                gameCanvas.transitionPhase = 3;
                gameCanvas.loadingTarget = 1;
                gameCanvas.loopRunning = true;
            }else if(gameCanvas.selectedIndex == 1) { 
                gameCanvas.nextStage = 10;
                gameCanvas.transitionPhase = 3;
            }else if(gameCanvas.selectedIndex == 2) {
                gameCanvas.nextStage = 7;
                gameCanvas.transitionPhase = 3;
            }else if(gameCanvas.selectedIndex == 99) {
                gameCanvas.nextStage = 6;
                gameCanvas.transitionPhase = 3;
            }else if(gameCanvas.selectedIndex == 3) {
                gameCanvas.nextStage = 11;
                gameCanvas.transitionPhase = 3;
            }else if(gameCanvas.selectedIndex == 4) {
                gameCanvas.nextStage = 8;
                gameCanvas.transitionPhase = 3;  
            }else if(gameCanvas.selectedIndex == 6) {
                gameCanvas.screenState = 99; 
            } 
        }else if(gameCanvas.gameOver == true && gameCanvas.rightSoftPressed == 1) {
            gameCanvas.nextStage = 0;
            gameCanvas.animCounter = 0;
            gameCanvas.transitionPhase = 3;
            gameCanvas.loadingTarget =1; 
            gameCanvas.loopRunning = true;
        } 
    }

    public void
    handleHelpPages()
    {
        // Serves screens 8 and 9. Paging is done by the canvas, and the right soft key returns to
        // the menu.
        if(gameCanvas.upPressed == 1) {
            gameCanvas.prevPage();
        }else if(gameCanvas.downPressed == 1) {
            gameCanvas.nextPage();
        }else if(gameCanvas.rightSoftPressed == 1) {
            gameCanvas.nextStage = 3;
            gameCanvas.transitionPhase = 3;
        } 
    }

    public void
    handleSoundToggle()
    {
        // optionIndex stays between 0 and 1: 0 turns music on and 1 turns it off. The right soft
        // key leaves without applying the choice; fire or left soft applies it.
        if(gameCanvas.upPressed == 1) {
            if(gameCanvas.optionIndex == 1)
                gameCanvas.optionIndex--;
        }
        if(gameCanvas.downPressed == 1) {
            if(gameCanvas.optionIndex == 0)
                gameCanvas.optionIndex++;
        }
        if(gameCanvas.rightSoftPressed == 1) {
            gameCanvas.nextStage = 3;
            gameCanvas.transitionPhase = 3;
        }else if(gameCanvas.leftSoftPressed == 1 || gameCanvas.firePressed == 1) {
            gameCanvas.nextStage = 3;
            gameCanvas.transitionPhase = 3;
            if(gameCanvas.optionIndex == 0) {
                BackgroundMusic.musicEnabled = true;
                // Clearing playing lets run start the music once the menu is showing.
                BackgroundMusic.playing = false;
            }else {
                BackgroundMusic.playing = false;
                BackgroundMusic.musicEnabled = false;
                // stop also rebuilds the player, so turning music back on later starts the track
                // from the beginning.
                music.stop();
            }
        } 
    }

    public void
    handleOptionToggle()
    { 
        // Left or right flips optionIndex between 0 and 1. Fire or left soft stores it in
        // keyPressed, and the right soft key discards it.
        if(gameCanvas.leftPressed == 1 || gameCanvas.rightPressed == 1) { 
            gameCanvas.optionIndex++;
            gameCanvas.optionIndex = gameCanvas.optionIndex % 2; 
        }
        if(gameCanvas.rightSoftPressed == 1) {
            gameCanvas.nextStage = 3;
            gameCanvas.transitionPhase = 3;
        }else if(gameCanvas.leftSoftPressed == 1 || gameCanvas.firePressed == 1) {
            gameCanvas.nextStage = 3;
            gameCanvas.transitionPhase = 3;
            gameCanvas.keyPressed = gameCanvas.optionIndex; 
        } 
    }

    public void
    handleLevelSelect()
    { 
        // Same 7-pass cursor highlight as the main menu.
        if(gameCanvas.menuCursor > 0)
            gameCanvas.animCounter++;
        if(gameCanvas.animCounter > 6) {
            gameCanvas.animCounter = 0;
            gameCanvas.menuCursor = 0; 
        }

        if(gameCanvas.leftPressed == 1) {
            gameCanvas.menuCursor = 1; 
            // The choice runs from 1 up to the current startLevel, so only levels reached so far
            // can be picked.
            if(gameCanvas.optionIndex > 1)
                gameCanvas.optionIndex--;
        }else if(gameCanvas.rightPressed == 1) {
            gameCanvas.menuCursor = 2; 
            if(gameCanvas.optionIndex < gameCanvas.startLevel)
                gameCanvas.optionIndex++;
        }else if(gameCanvas.rightSoftPressed == 1) {
            gameCanvas.nextStage = 3;
            gameCanvas.transitionPhase = 3;
        }else if(gameCanvas.leftSoftPressed == 1 || gameCanvas.firePressed == 1) {
            // Confirming sets startLevel and prepares that level before loading with target 1.
            // Because gameOver is cleared here, the phase 2 pass into loading also calls initLevel
            // with the same level.
            gameCanvas.nextStage = 0;
            gameCanvas.animCounter = 0;
            gameCanvas.transitionPhase = 3;
            gameCanvas.loadingTarget = 1;
            gameCanvas.loopRunning = true;
            gameCanvas.gameOver = false;
            gameCanvas.startLevel = gameCanvas.optionIndex;                  
            gameCanvas.initLevel(gameCanvas.startLevel);
        } 
    }

    public void 
    handlePlayState()
    { 
    	if(gameCanvas.enteringName == true) //are we adding the name of a new champion?
    	return;	
    	// The right soft key pauses play unless the game is already paused or lost. While the
    	// static paused flag is set, it pauses only if key help is shown or the scene is not the
    	// story scene. The screen is repainted at once so that the pause view appears before
    	// music.stop rebuilds the player.
    	if ((gameCanvas.rightSoftPressed == 1 && gameCanvas.gamePaused == false && (SpriteCanvas.paused== false || gameCanvas.keyHelpShown == true || gameCanvas.sceneKind != gameCanvas.storyScene)) && 
                (gameCanvas. gameLost == false)) {
				BackgroundMusic.playing = false;
				gameCanvas.gamePaused = true;
				
			    gameCanvas.repaint();
			    gameCanvas.serviceRepaints(); 
				music.stop();
    	    }else  		    
		    if(gameCanvas.gamePaused == true) {
			    if(gameCanvas.rightSoftPressed == 1) {
				    gameCanvas.gamePaused = false;
				    BackgroundMusic.playing = false;
			    }
		    }else    
			if(gameCanvas.gameLost == true) {
				// After a loss, startLevel keeps the current level. animCounter counts down to 0,
				// and any soft or fire key ends the wait early.
				gameCanvas.startLevel = gameCanvas. currentLevel;
				gameCanvas.animCounter --;
				if(gameCanvas.animCounter <=0 || gameCanvas.rightSoftPressed == 1 || gameCanvas.leftSoftPressed == 1 || gameCanvas.firePressed == 1) {
					// A score above the last entry of slotValues goes to name entry: the music
					// stops, the form takes the display, and enteringName makes this handler
					// return at once until the form closes. Any other score returns to the menu
					// through loading with target 0.
					if(gameCanvas.score > gameCanvas.slotValues[gameCanvas.slotValues.length-1]) {
				    	BackgroundMusic.playing = false;
				    	music.stop();
				        gameCanvas.enteringName = true;
					    nameForm = new NameInputForm(gameCanvas.display, gameCanvas, gameCanvas.score);
					    nameForm.show();
					} else{
					    gameCanvas.nextStage = 0;
					    gameCanvas.animCounter = 0;
					    gameCanvas.transitionPhase = 3;
					    gameCanvas.loadingTarget = 0;
					}
					gameCanvas.gameOver = false;
				} 
			}else
		           if(gameCanvas.inMenu == true){
		            	// With dead set, progress resets to level 1 and the score is handled as
		            	// after a loss. Without it, play is reloaded through loading with target
		            	// 1.
		            	if(gameCanvas.dead == true) {
		    			gameCanvas.startLevel = 1;
		    			gameCanvas.animCounter --;
		    			if(gameCanvas.animCounter <=0 || gameCanvas.rightSoftPressed == 1 || gameCanvas.leftSoftPressed == 1 || gameCanvas.firePressed == 1) {
		    				if(gameCanvas.score > gameCanvas.slotValues[gameCanvas.slotValues.length-1]) {
		    			    	BackgroundMusic.playing = false;
		    			    	music.stop();
		    		 	        gameCanvas.enteringName = true;
		    			    	nameForm = new NameInputForm(gameCanvas.display, gameCanvas, gameCanvas.score);
		    			    	nameForm.show();
		    				} else{
		    					gameCanvas.nextStage = 0;
		    					gameCanvas.animCounter = 0;
		    					gameCanvas.transitionPhase = 3;
		    					gameCanvas.loadingTarget = 0;
		    				}
		            		gameCanvas.dead = false;
		            		gameCanvas.gameOver = false;
		    				gameCanvas.inMenu = false;
		    			}
		            }else {
		            	gameCanvas.nextStage = 0;
					    gameCanvas.animCounter = 0;
					    gameCanvas.transitionPhase = 3;
					    gameCanvas.loadingTarget = 1;
					    gameCanvas.inMenu = false;		            	
		            }
		        }else if(gameCanvas.leftSoftPressed == 1) {
					gameCanvas.nextStage = 0;
					gameCanvas.animCounter = 0;
					gameCanvas.transitionPhase = 3;
					gameCanvas.loadingTarget = 0;
					// The text page is saved so that returning to play reopens the same page.
					gameCanvas.savedPage = gameCanvas.pageIndex;
				}else {
					// One game step. AI, state and frame updates run only while the static paused
					// flag is off, and updateScene runs only while it is on. Collisions, player,
					// sprites, projectiles, effects and timers advance on every pass, and objects
					// are sorted last, after all movement.
					if(SpriteCanvas.paused == false) gameCanvas.updateActorAi();
					if(SpriteCanvas.paused == false) 	gameCanvas.updateState(); 
					gameCanvas.checkCollisions();
					gameCanvas.updatePlayer();
					gameCanvas.updateEnemyAnimations();
													gameCanvas.moveHero();
					gameCanvas.updateAllSprites();
					gameCanvas.moveProjectiles();
					gameCanvas.updateEffects();
					gameCanvas.updateTimers();
				
				if(SpriteCanvas.paused == false) 	
					gameCanvas.updateFrame();
				if(SpriteCanvas.paused == true) 
					gameCanvas.updateScene(); 
				gameCanvas.sortObjectsByKey();
				}
			
		 
 
    }

    public void 
    countdownSplash()
    {
        // Moves to screen -2 once animCounter passes 20, after 21 passes.
        gameCanvas.animCounter++;
        if(gameCanvas.animCounter > 20) {
        	gameCanvas.screenState = -2;
        	gameCanvas.animCounter = 0;
        }
    }

    public void
    countdownLogo()
    {
        // Moves to screen -1 after 11 passes.
        gameCanvas.animCounter++;
        if(gameCanvas.animCounter > 10) {
            gameCanvas.screenState = -1;
            gameCanvas.animCounter = 0;
        }
    }

    public void
    handleHighScores()
    {
        if(gameCanvas.rightSoftPressed == 1) {
            gameCanvas.rightSoftPressed = 0;
            // Leaving always returns to the main menu, whichever path led here.
            gameCanvas.nextStage = 3;
            gameCanvas.transitionPhase = 3;
        }
    }
    
}
