import com.nokia.mid.ui.FullCanvas;

/**
 * Full-screen canvas that keeps the sprite frame tables and dialogue lines as public arrays. Every
 * array here is null until initTables runs, and initTables never assigns tileMap.
 */
public class SpriteCanvas extends FullCanvas {

    /**
     * Stays null until initTables fills it. Each call to initTables builds a new array and
     * replaces the old one.
     */
    public String[] codeNames = null;

    /**
     * The frame tables below are flat short arrays with seven values per row, so each length must
     * stay a multiple of 7. Shorts are needed because x positions reach 560 and row ends reach
     * 595, which is past the byte range.
     */
    public short[] bodyPartData;
    public short[] partRectsB;
    public byte[] tileMap;
    public short[] partRectsC;
    public short[] bonusFrames2;
    public short[] frameRecordsCp;
    public short[] bodyRects;
    public short[] extraShortH;
    public short[] ambientFrames;
    public short[] extraShortO;
    public short[] bodyFrames2;

    // Fills the dialogue lines and the frame tables; each table row holds seven shorts.
    public void initTables() {
        // Most entries start with one letter and three spaces before the text. The rest start with
        // a longer label followed by ": ". The array has no keys, so an entry is found only by its
        // position, and inserting or removing a line shifts every later index.
        codeNames = new String[]{
            "S   \u547c\u547c\uff0c\u4e58\u7236\u738b\u4e0d\u5728\uff0c\u7ec8\u4e8e\u88ab\u6211\u8dd1\u51fa\u6765\u4e86\uff01",
            "S   \u7236\u738b\u975e\u903c\u6211\u7ee7\u627f\u738b\u4f4d\uff0c\u5176\u5b9e\u6211\u5bf9\u5b83\u4e00\u70b9\u90fd\u4e0d\u611f\u5174\u8da3\u3002",
            "S   \u6bcf\u5929\u8981\u5904\u7406\u90a3\u4e48\u591a\u7684\u56fd\u5bb6\u653f\u52a1\uff0c\u53c8\u4e0d\u80fd\u51fa\u53bb\u73a9\uff01",
            "S   \u73b0\u5728\u597d\u4e86\uff0c\u7ec8\u4e8e\u8131\u79bb\u7687\u5bab\uff0c\u7ec8\u4e8e\u81ea\u7531\u4e86\uff01",
            "I   \u662f\u7684\uff0c\u4f60\u7ec8\u4e8e\u4e5f\u8981\u53bb\u89c1\u4e0a\u5e1d\u4e86\uff01",
            "S   \u4f60\u4eec\u662f\u4ec0\u4e48\u4eba\uff1f",
            "I   \u6211\u4eec\u662f\u4f1f\u5927\u7684\u9b54\u65cf\u7684\u4fe1\u5f92\u3002",
            "I   \u6211\u4eec\u5728\u8fd9\u91cc\u7b49\u4f60\u5f88\u4e45\u4e86\uff0c\u7f57\u7279\u5e1d\u4e9a\u5927\u738b\u5b50\uff01",
            "I   \u53ea\u8981\u6293\u4f4f\u4f60\uff0c\u6211\u4eec\u5c31\u53ef\u4ee5\u903c\u7f57\u7279\u5e1d\u4e9a\u738b\u4e56\u4e56\u5c31\u8303\uff0c",
            "I   \u5230\u65f6\u5019\u6574\u4e2a\u7f57\u7279\u5e1d\u4e9a\u5e1d\u56fd\u5c31\u662f\u6211\u4eec\u7684\u4e86\uff01",
            "S   \u54fc\u54fc\uff0c\u60f3\u6293\u6211\u6765\u5a01\u80c1\u6211\u7236\u738b\uff0c\u4f60\u4eec\u4f11\u60f3\uff01",
            "I   \u6211\u559c\u6b22\u4f60\u8fd9\u80a1\u5014\u5f3a\u52b2\uff0c\u4e0d\u8fc7\u90a3\u662f\u6ca1\u6709\u7528\u7684\uff0c\u5144\u5f1f\u4eec\u7ed9\u6211\u4e0a\uff01",
            "I   \u5c45\u7136\u80fd\u6253\u5230\u6211\u8fd9\u8fb9\uff0c\u80fd\u8010\u4e0d\u5c0f\u554a\uff0c\u53d7\u6b7b\u5427\uff0c\u7f57\u7279\u5e1d\u4e9a\u5927\u738b\u5b50\uff01",
            "S   \u6765\u5427\uff01",
            "I   \u53ef\u6076\u7684\u7d22\u5c14\uff0c\u770b\u6765\u6211\u771f\u7684\u4e0d\u80fd\u5c0f\u77a7\u4f60\u3002",
            "I   \u4e0d\u8fc7\u4f60\u7684\u90a3\u70b9\u6323\u624e\u662f\u6ca1\u6709\u7528\u7684\u3002",
            "I   \u6211\u4eec\u7684\u519b\u961f\u5f88\u5feb\u5c31\u8981\u653b\u5165\u7f57\u7279\u5e1d\u4e9a\uff0c\u4f60\u4eec\u7684\u672b\u65e5\u5c31\u8981\u5230\u4e86\uff01",
            "I   \u6211\u5148\u8d70\u4e86\uff0c\u4ee5\u540e\u518d\u6765\u6536\u62fe\u4f60\uff01",
            "S   \u4e0d\u884c\uff0c\u6211\u4e00\u5b9a\u8981\u5728\u9b54\u65cf\u6765\u4e4b\u524d\u627e\u5230\u7236\u738b\u6bcd\u540e\u3002",
            "S   \u5426\u5219\u7236\u738b\u6bcd\u540e\u4f1a\u6709\u5371\u9669\uff01",
            "S   \u554a\uff0c\u90a3\u4e0d\u662f\u6211\u4eec\u7f57\u7279\u5e1d\u4e9a\u7684\u58eb\u5175\u5417\uff1f\u58eb\u5175\uff0c\u4f60\u5feb\u9192\u9192\uff01",
            "P   \u554a\uff0c\u6211\u8fd8\u6ca1\u6b7b\uff1f\u738b\u5b50\uff01\u4f60\u600e\u4e48\u5728\u8fd9\u91cc\uff1f",
            "P   \u4e0d\u662f\u88ab\u9b54\u65cf\u7ed9\u6293\u8d70\u4e86\u5417\uff1f",
            "S   \u6ca1\u6709\u554a\uff0c\u6211\u9047\u5230\u4e86\u4ed6\u4eec\u7684\u58eb\u5175\uff0c\u4f46\u662f\u88ab\u6211\u6253\u9000\u4e86\uff01",
            "P   \u554a\uff1f\u9b54\u65cf\u8c0e\u79f0\u4f60\u88ab\u4ed6\u4eec\u6293\u4e86\uff0c\u8981\u6211\u4eec\u7528\u5c01\u5370\u4e4b\u6212\u4ea4\u6362\u3002",
            "P   \u56fd\u738b\u965b\u4e0b\u548c\u738b\u540e\u965b\u4e0b\u4e3a\u4e86\u6551\u4f60\uff0c\u5df2\u7ecf\u51fa\u57ce\u8fce\u6218\u4e86\uff01",
            "P   \u4f46\u662f\uff0c\u8fd9\u4e2a\u65f6\u5019\u9b54\u65cf\u5c31\u88ad\u51fb\u4e86\u6211\u4eec\u7684\u5723\u6bbf\uff0c\u6211\u88ab\u6253\u6655\u4e86\u2026\u2026",
            "S   \u554a\uff1f\u53ef\u6076\u7684\u9b54\u65cf\uff0c\u539f\u6765\u662f\u4e00\u62db\u8c03\u864e\u79bb\u5c71\u4e4b\u8ba1\u3002",
            "S   \u8d70\uff0c\u6211\u4eec\u5feb\u53bb\u8ffd\u4e0a\u4ed6\u4eec\uff0c\u62a2\u56de\u5723\u7269\uff01",
            "S   \u7ad9\u4f4f\uff01\u628a\u5723\u7269\u7ed9\u6211\u7559\u4e0b\uff01",
            "I   \u597d\u4e45\u4e0d\u89c1\u554a\uff0c\u5c0f\u5b50\uff01\u5723\u7269\u5df2\u7ecf\u88ab\u5251\u5723\u5e26\u8d70\u4e86\u3002",
            "I   \u60f3\u8981\u5723\u7269\uff0c\u5c31\u5148\u8fc7\u6211\u8fd9\u4e00\u5173\uff01",
            "S   \u53d7\u6b7b\u5427\uff01\u72c2\u6218\u58eb\uff01",
            "I   \u597d\u2026\u2026\u597d\u5389\u5bb3\u7684\u5251\u6c14\uff01\u6211\u4e0d\u884c\u4e86\uff01",
            "I   \u4e0d\u8fc7\u6ca1\u7528\u7684\uff0c\u5c01\u5370\u4e4b\u6212\u5df2\u7ecf\u88ab\u6211\u4eec\u62ff\u8d70\u4e86\uff01",
            "I   \u9b54\u9f99\u5c31\u8981\u82cf\u9192\u4e86\uff0c\u54c8\u54c8\u54c8\u2026\u2026\u554a\u2026\u2026.",
            "S   \u7236\u738b\uff0c\u4f60\u5728\u54ea\u91cc\uff1f\u5f97\u8d76\u7d27\u627e\u5230\u7236\u738b\uff0c\u5426\u5219\u7236\u738b\u4f1a\u6709\u5371\u9669\uff01",
            "W   \u54c8\u54c8\uff0c\u7f57\u7279\u5e1d\u4e9a\u738b\uff0c\u6bd2\u6db2\u7684\u6ecb\u5473\u5982\u4f55\uff0c\u73b0\u5728\u4f60\u4e0d\u80fd\u52a8\u5f39\u4e86\u5427\uff01",
            "\u7f57\u7279\u5e1d\u4e9a\u738b: \u5351\u9119\u7684\u5bb6\u4f19\uff01",
            "S   \u7236\u738b\uff01",
            "W   \u54c8\u54c8\uff0c\u53c8\u6765\u4e00\u4e2a\u9001\u6b7b\u7684\u4e86\uff01",
            "\u7f57\u7279\u5e1d\u4e9a\u738b: \u5b69\u513f\uff0c\u5c0f\u5fc3\u4ed6\u7684\u6bd2\u6db2\uff01",
            "W   \u5251\u5723\u5df2\u7ecf\u5f97\u624b\u4e86\uff0c\u6211\u5c31\u4e0d\u8ddf\u4f60\u4eec\u73a9\u4e86\uff01",
            "W   \u7b49\u9b54\u9f99\u82cf\u9192\u4ee5\u540e\u518d\u6536\u62fe\u4f60\u4eec\uff01",
            "S   \u7236\u738b\uff0c\u4f60\u6ca1\u4e8b\u5427\uff01",
            "\u7f57\u7279\u5e1d\u4e9a\u738b: \u6211\u6ca1\u4e8b\uff0c\u4ed6\u4eec\u62a2\u8d70\u4e86\u5c01\u5370\u4e4b\u6212\uff0c\u5c31\u662f\u8981\u7528\u5c01\u5370\u4e4b\u6212",
            "\u7f57\u7279\u5e1d\u4e9a\u738b: \u6253\u5f00\u9b54\u57df\uff0c\u5524\u9192\u8fdc\u53e4\u88ab\u5c01\u5370\u7684\u6076\u9f99\uff01\u8fd9\u662f\u6211\u4eec\u7f57\u7279",
            "\u7f57\u7279\u5e1d\u4e9a\u738b: \u5e1d\u4e9a\u5e1d\u56fd\u51e0\u5343\u5e74\u6765\u4fdd\u7559\u4e0b\u6765\u7684\u5723\u5251\uff0d\u708e\u9f99\u5251\uff0c",
            "\u7f57\u7279\u5e1d\u4e9a\u738b: \u5feb\u62ff\u7740\u5b83\u53bb\u94f2\u9664\u90a3\u4e9b\u5730\u72f1\u7684\u6076\u9b54\u5427\uff01\u9b54\u65cf\u53ef\u80fd\u5df2",
            "\u7f57\u7279\u5e1d\u4e9a\u738b: \u7ecf\u9003\u56de\u4ed6\u4eec\u7684\u9886\u5730\u4e86\uff0c\u4f60\u8d76\u7d27\u8d76\u5f80\u4ed6\u4eec\u7684\u9886\u5730\u9b54\u9f99",
            "\u7f57\u7279\u5e1d\u4e9a\u738b: \u6d1e\uff0c\u963b\u6b62\u6076\u9f99\u91cd\u751f\uff01\u4f46\u662f\u73b0\u5728\u517d\u65cf\u5df2\u7ecf\u88ab\u9b54\u65cf\u5229\u7528",
            "\u7f57\u7279\u5e1d\u4e9a\u738b: \u4e86\uff0c\u4ed6\u4eec\u5728\u53bb\u9b54\u65cf\u7684\u5fc5\u7ecf\u8def\u4e0a\u4e5f\u5c31\u662f\u517d\u65cf\u7684\u9886\u5730\u91ce",
            "\u7f57\u7279\u5e1d\u4e9a\u738b: \u86ee\u5c9b\u4e0a\u5e03\u7f6e\u4e86\u91cd\u91cd\u673a\u5173\uff0c\u4f60\u4e00\u5b9a\u5f97\u5c0f\u5fc3\uff01",
            "S   \u8fd9\u91cc\u5c31\u662f\u91ce\u86ee\u5c9b\u4e86\uff0c\u542c\u8bf4\u5c9b\u4e0a\u6709\u5f88\u591a\u51f6\u731b\u7684\u517d\u4eba\u3002",
            "S   \u6211\u5fc5\u987b\u5c0f\u5fc3\u4e86\uff01",
            "O   \u6765\u8005\u4f55\u4eba\uff1f",
            "S   \u4f60\u8001\u5b50\u6211\u7d22\u5c14\uff01",
            "O   \u53e3\u6c14\u5012\u4e0d\u5c0f\uff0c\u539f\u6765\u4f60\u5c31\u662f\u90a3\u4e2a\u7f57\u7279\u5e1d\u4e9a\u7684\u5927\u738b\u5b50\uff01",
            "O   \u4f60\u5c45\u7136\u6740\u4e86\u72c2\u6218\u58eb\uff0c\u8fd8\u662f\u6709\u70b9\u672c\u4e8b\uff0c",
            "O   \u4e0d\u8fc7\u9047\u5230\u6211\u90a3\u53ea\u80fd\u7b97\u4f60\u81ea\u5df1\u5012\u9709\u4e86\uff01",
            "S   \u90a3\u5c31\u6765\u5427\uff01",
            "O   \u597d\u5f3a\u608d\u7684\u5c0f\u5b50\uff0c\u5c45\u7136\u80fd\u4ee4\u6211\u8d1f\u4f24\uff0c",
            "O   \u597d\u7684\uff0c\u5c0f\u5b50\uff0c\u6709\u79cd\u4f60\u6765\u9b54\u9f99\u6d1e\u8ddf\u6211\u6253\uff01",
            "S   \u5929\u6c14\u5f00\u59cb\u8d8a\u6765\u8d8a\u70ed\u4e86\uff0c\u5730\u9762\u600e\u4e48\u770b\u4e0a\u53bb\u8c61\u662f\u88ab\u706b\u70e4\u8fc7\u7684\u4e00\u6837\uff0c",
            "S   \u9b54\u9f99\u6d1e\u7a76\u7adf\u5728\u54ea\u5462\uff1f\u5f97\u5feb\u70b9\u627e\u5230\u5c01\u5370\u4e4b\u6212\uff01",
            "O   \u54fc\u54fc\uff0c\u5c0f\u5b50\uff0c\u4f60\u4e0d\u77e5\u6b7b\u6d3b\u771f\u7684\u8fdb\u6765\u4e86\uff0c\u6211\u8eab\u540e\u5c31\u662f\u9b54\u9f99\u6d1e\uff0c",
            "O   \u5c31\u770b\u6709\u6ca1\u6709\u8fd9\u4e2a\u672c\u4e8b\u8fdb\u53bb\uff01",
            "S   \u56de\uff01\u5feb\u628a\u5c01\u5370\u4e4b\u6212\u4ea4\u51fa\u6765\uff0c\u6211\u9976\u4f60\u4eec\u4e00\u6761\u72d7\u547d\uff01",
            "O   \u597d\u5927\u7684\u53e3\u6c14\uff0c\u53d7\u6b7b\u5427\uff01",
            "O   \u597d\u5f3a\u608d\u7684\u5c0f\u5b50\uff0c\u6b7b\u5728\u4f60\u624b\u91cc\u4e5f\u7b97\u6b7b\u5f97\u6709\u4ef7\u503c\uff01",
            "O   \u4f60\u624d\u662f\u771f\u6b63\u7684\u5251\u5723\uff01",
            "S   \u770b\u6765\u8fd9\u5c31\u662f\u9b54\u9f99\u6d1e\u4e86\uff0c\u633a\u9634\u68ee\u7684\uff0c",
            "S   \u53ef\u662f\u5c01\u5370\u4e4b\u6212\u7a76\u7adf\u88ab\u85cf\u5728\u4ec0\u4e48\u5730\u65b9\u5462\uff1f",
            "S   \u597d\u50cf\u8d8a\u6765\u8d8a\u63a5\u8fd1\u654c\u4eba\u4e86\uff01",
            "S   \u5947\u602a\uff0c\u6211\u600e\u4e48\u611f\u89c9\u5230\u6709\u4e00\u80a1\u5f88\u91cd\u7684\u6740\u6c14\uff01",
            "W   \u54c8\u54c8\uff0c\u54c8\u54c8\uff0c\u7ec8\u4e8e\u6210\u529f\u4e86\uff0c\u7ec8\u4e8e\u6210\u529f\u4e86\uff01",
            "W   \u6709\u4e86\u8fd9\u4e2a\u5c01\u5370\u4e4b\u6212\uff0c\u6211\u7ec8\u4e8e\u53ef\u4ee5\u5524\u9192\u5730\u72f1\u706b\u9f99\u4e86\uff01",
            "W   \u5730\u72f1\u7684\u706b\u9f99\u554a\uff0c\u5c3d\u60c5\u71c3\u70e7\u5427\uff0c\u7528\u4f60\u7684\u706b\u7130\u541e\u566c\u6574\u4e2a\u4eba\u95f4\uff01",
            "S   \u4f4f\u624b\uff01\u4f60\u8fd9\u4e2a\u6076\u9b54\uff0c\u628a\u4f60\u7684\u5c01\u5370\u4e4b\u6212\u7ed9\u6211\uff01",
            "W   \u54c8\u54c8\uff0c\u6765\u4e0d\u53ca\u4e86\uff01\u518d\u8fc75\u5206\u949f\u706b\u9f99\u5c31\u4f1a\u9192\u8fc7\u6765\u4e86\uff01",
            "S   \u90a3\u6211\u5c31\u5148\u6740\u4e86\u4f60\uff01",
            "W   \u554a\u2026\u2026\u706b\u9f99\u7ec8\u4e8e\u590d\u82cf\u4e86\uff01",
            "W   \u53ef\u601c\u7684\u4eba\u7c7b\uff0c\u4f60\u4eec\u5c31\u7b49\u7740\u63a5\u53d7\u706b\u9f99\u7684\u5236\u88c1\u5427\uff01",
            "B   \u547c\u2026\u2026\u547c\u2026\u2026",
            "S   \u53ef\u6076\u7684\u5996\u602a\uff0c\u5c31\u8ba9\u6211\u7528\u708e\u9f99\u5251\u9001\u4f60\u4eec\u5f52\u897f\u5427\uff01",
            "S   \u4e16\u754c\u7ec8\u4e8e\u592a\u5e73\u4e86\uff01\u7531\u4e8e\u6211\u7684\u81ea\u79c1\u4e0d\u8d1f\u8d23\u4efb\uff0c\u5bfc\u81f4\u4e86\u7f57\u7279\u5e1d\u4e9a",
            "S   \u7684\u8fd9\u4e48\u5927\u7684\u4e00\u6b21\u707e\u96be\uff0c\u73b0\u5728\u9b54\u65cf\u548c\u517d\u65cf\u8fd8\u6ca1\u6709\u5b8c\u5168\u88ab\u6d88\u706d\uff0c",
            "S   \u7f57\u7279\u5e1d\u4e9a\u968f\u65f6\u8fd8\u6709\u5371\u9669\uff0c\u6211\u4e0d\u80fd\u518d\u72b9\u8c6b\u4e86\uff0c\u6211\u8981\u56de\u53bb\u7ee7\u627f\u738b",
            "S   \u4f4d\uff0c\u9020\u798f\u7f57\u7279\u5e1d\u4e9a\u7684\u5b50\u6c11\u2026\u2026"
        };

        // Ten single rows, none of them led by 139. The fourth value of each row is the previous
        // row's fourth value plus its sixth value, so the strip runs without gaps: 210 + 27 = 237,
        // then 237 + 32 = 269. The last two rows are 32 wide instead of 30, and their -1 second
        // value offsets that: (30 - 32) / 2 = -1.
        extraShortH = new short[]{
            136, 0, 0, 0, 0, 30, 30,
            136, 0, 0, 30, 0, 30, 30,
            136, 0, 0, 60, 0, 30, 30,
            136, 0, 0, 90, 0, 30, 30,
            136, 0, 0, 120, 0, 30, 30,
            136, 0, 0, 150, 0, 30, 30,
            136, 0, 0, 180, 0, 30, 30,
            136, 0, 0, 210, 0, 27, 30,
            136, -1, 0, 237, 0, 32, 30,
            136, -1, 0, 269, 0, 32, 30
        };

        // There are 17 rows led by 133, stepping 35 along the fourth value from 0 to 560, then
        // four rows led by 139. The 139 rows are 30x30 with offsets 2,2, which centres them on the
        // 35x35 rows: (35 - 30) / 2 = 2 in integer division.
        bonusFrames2 = new short[]{
            133, 0, 0, 0, 0, 35, 35,
            133, 0, 0, 35, 0, 35, 35,
            133, 0, 0, 70, 0, 35, 35,
            133, 0, 0, 105, 0, 35, 35,
            133, 0, 0, 140, 0, 35, 35,
            133, 0, 0, 175, 0, 35, 35,
            133, 0, 0, 210, 0, 35, 35,
            133, 0, 0, 245, 0, 35, 35,
            133, 0, 0, 280, 0, 35, 35,
            133, 0, 0, 315, 0, 35, 35,
            133, 0, 0, 350, 0, 35, 35,
            133, 0, 0, 385, 0, 35, 35,
            133, 0, 0, 420, 0, 35, 35,
            133, 0, 0, 455, 0, 35, 35,
            133, 0, 0, 490, 0, 35, 35,
            133, 0, 0, 525, 0, 35, 35,
            133, 0, 0, 560, 0, 35, 35,
            139, 2, 2, 0, 0, 30, 30,
            139, 2, 2, 30, 0, 30, 30,
            139, 2, 2, 60, 0, 30, 30,
            139, 2, 2, 90, 0, 30, 30
        };

        // Rows come in pairs, 24 pairs in all, so an edit has to add or remove two rows at a time.
        // A single row would shift every later pair by one. In a pair the first row is 50x50 and
        // the second is either all zero after the lead value or a small piece with its own signed
        // offsets. Zero rows still carry the lead value, so that column is never 0.
        extraShortO = new short[]{
            138, 0, 0, 0, 0, 50, 50,
            138, 0, 0, 0, 0, 0, 0,
            138, 0, 0, 50, 0, 50, 50,
            138, 50, 32, 1, 212, 5, 7,
            138, 0, 0, 100, 0, 50, 50,
            138, 0, 0, 0, 0, 0, 0,
            138, 0, 0, 150, 0, 50, 50,
            138, 50, 27, 1, 212, 5, 7,
            138, 0, 0, 200, 0, 50, 50,
            138, 10, -11, 38, 222, 27, 11,
            138, 0, 0, 0, 50, 50, 50,
            138, 0, 0, 0, 0, 0, 0,
            138, 0, 0, 50, 50, 50, 50,
            138, 50, 27, 1, 212, 5, 7,
            138, 0, 0, 100, 50, 50, 50,
            138, -20, 28, 116, 200, 20, 20,
            138, 0, 0, 150, 50, 50, 50,
            138, 0, 0, 0, 0, 0, 0,
            138, 0, 0, 200, 50, 50, 50,
            138, 0, 0, 0, 0, 0, 0,
            138, 0, 0, 0, 100, 50, 50,
            138, 9, -12, 38, 200, 40, 12,
            138, 0, 0, 50, 100, 50, 50,
            138, -8, 17, 26, 201, 8, 26,
            138, 0, 0, 100, 100, 50, 50,
            138, 22, -7, 102, 213, 14, 7,
            138, 0, 0, 150, 100, 50, 50,
            138, 26, -8, 78, 212, 18, 8,
            138, 0, 0, 200, 100, 50, 50,
            138, 0, 0, 0, 0, 0, 0,
            138, 0, 0, 0, 150, 50, 50,
            138, 0, 0, 0, 0, 0, 0,
            138, 0, 0, 50, 150, 50, 50,
            138, -6, 17, 12, 211, 6, 14,
            138, 0, 0, 100, 150, 50, 50,
            138, 0, 0, 0, 0, 0, 0,
            138, 0, 0, 150, 150, 50, 50,
            138, -5, 15, 6, 200, 6, 33,
            138, -6, 11, 158, 310, 64, 45,
            138, 0, 0, 0, 0, 0, 0,
            139, 10, 10, 0, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 10, 10, 30, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 10, 10, 60, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 10, 10, 90, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0
        };

        // There are 21 row pairs: a 35x35 row followed by a zero row or a small piece. The second
        // and third values of a piece may be negative, as in -12,11.
        ambientFrames = new short[]{
            137, 0, 0, 0, 0, 35, 35,
            137, -12, 11, 0, 140, 12, 20,
            137, 0, 0, 35, 0, 35, 35,
            137, -12, 12, 0, 140, 12, 20,
            137, 0, 0, 70, 0, 35, 35,
            137, -12, 13, 0, 140, 12, 20,
            137, 0, 0, 105, 0, 35, 35,
            137, -12, 11, 0, 140, 12, 20,
            137, 0, 0, 0, 35, 35, 35,
            137, -12, 12, 0, 140, 12, 20,
            137, 0, 0, 35, 35, 35, 35,
            137, -12, 10, 0, 140, 12, 20,
            137, 0, 0, 70, 35, 35, 35,
            137, -12, 12, 0, 140, 12, 20,
            137, 0, 0, 105, 35, 35, 35,
            137, -17, 12, 0, 140, 17, 20,
            137, 0, 0, 0, 70, 35, 35,
            137, -4, 16, 89, 140, 4, 16,
            137, 0, 0, 35, 70, 35, 35,
            137, 18, -17, 71, 144, 18, 17,
            137, 0, 0, 70, 70, 35, 35,
            137, -7, -18, 17, 140, 21, 18,
            137, 0, 0, 105, 70, 35, 35,
            137, -14, 10, 54, 140, 17, 28,
            137, 0, 0, 0, 105, 35, 35,
            137, 35, -12, 38, 140, 16, 20,
            137, 0, 0, 35, 105, 35, 35,
            137, 0, 0, 0, 0, 0, 0,
            137, 0, 0, 70, 105, 35, 35,
            137, 0, 0, 0, 0, 0, 0,
            137, 0, 0, 105, 105, 35, 35,
            137, 18, -17, 71, 144, 18, 17,
            137, 1, 5, 93, 140, 41, 31,
            137, 0, 0, 0, 0, 0, 0,
            139, 2, 2, 0, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 2, 2, 30, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 2, 2, 60, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 2, 2, 90, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0
        };

        // There are 24 row pairs of 35x35 rows. Most second rows are zero, and only a few pairs
        // carry a small piece. The fourth and fifth values step 35 across and 35 down, wrapping to
        // the next row of four after 105.
        partRectsC = new short[]{
            132, 0, 0, 0, 0, 35, 35,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 35, 0, 35, 35,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 70, 0, 35, 35,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 105, 0, 35, 35,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 0, 35, 35, 35,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 35, 35, 35, 35,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 70, 35, 35, 35,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 105, 35, 35, 35,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 0, 70, 35, 35,
            132, -7, 16, 69, 167, 7, 8,
            132, 0, 0, 35, 70, 35, 35,
            132, -8, 20, 78, 170, 8, 5,
            132, 0, 0, 70, 70, 35, 35,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 105, 70, 35, 35,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 0, 105, 35, 35,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 35, 105, 35, 35,
            132, 7, -24, 70, 140, 21, 24,
            132, 0, 0, 70, 105, 35, 35,
            132, 13, -20, 91, 140, 10, 20,
            132, 0, 0, 105, 105, 35, 35,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 0, 140, 35, 35,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 35, 140, 34, 35,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 105, 140, 35, 35,
            132, 0, 0, 0, 0, 0, 0,
            139, 2, 2, 0, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 2, 2, 30, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 2, 2, 60, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 2, 2, 90, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0
        };

        // Eleven single rows, not pairs: seven 30x30 rows led by 135, then four 30x30 rows led by
        // 139. Both sets are 30x30, so the 139 rows need no offset.
        frameRecordsCp = new short[]{
            135, 0, 0, 0, 0, 30, 30,
            135, 0, 0, 30, 0, 30, 30,
            135, 0, 0, 60, 0, 30, 30,
            135, 0, 0, 90, 0, 30, 30,
            135, 0, 0, 120, 0, 30, 30,
            135, 0, 0, 150, 0, 30, 30,
            135, 0, 0, 180, 0, 30, 30,
            139, 0, 0, 0, 0, 30, 30,
            139, 0, 0, 30, 0, 30, 30,
            139, 0, 0, 60, 0, 30, 30,
            139, 0, 0, 90, 0, 30, 30
        };

        // Nine single rows: five 35x35 rows led by 134 stepping 35 along the fourth value, then
        // four 139 rows at offset 2,2. That offset is (35 - 30) / 2 = 2.
        bodyRects = new short[]{
            134, 0, 0, 0, 0, 35, 35,
            134, 0, 0, 35, 0, 35, 35,
            134, 0, 0, 70, 0, 35, 35,
            134, 0, 0, 105, 0, 35, 35,
            134, 0, 0, 140, 0, 35, 35,
            139, 2, 2, 0, 0, 30, 30,
            139, 2, 2, 30, 0, 30, 30,
            139, 2, 2, 60, 0, 30, 30,
            139, 2, 2, 90, 0, 30, 30
        };

        // There are 13 row pairs. Nine pairs put a 30x30 row led by 131 first and a small piece
        // second, and most pieces come from the same source spot, 270,0, with changing offsets.
        // The last four pairs are 139 rows with zero partners and no offset, because these frames
        // are already 30x30.
        partRectsB = new short[]{
            131, 0, 0, 0, 0, 30, 30,
            131, -16, 12, 270, 0, 19, 13,
            131, 0, 0, 30, 0, 30, 30,
            131, -16, 11, 270, 0, 19, 13,
            131, 0, 0, 60, 0, 30, 30,
            131, -16, 9, 270, 0, 19, 13,
            131, 0, 0, 90, 0, 30, 30,
            131, -14, 15, 270, 0, 19, 13,
            131, 0, 0, 120, 0, 30, 30,
            131, -17, 14, 270, 0, 19, 13,
            131, 0, 0, 150, 0, 30, 30,
            131, -16, 13, 270, 0, 19, 13,
            131, 0, 0, 180, 0, 30, 30,
            131, -16, 12, 270, 0, 19, 13,
            131, 0, 0, 210, 0, 30, 30,
            131, -26, 12, 270, 0, 26, 13,
            131, 0, 0, 240, 0, 30, 30,
            131, 11, -16, 270, 14, 14, 16,
            139, 0, 0, 0, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 0, 0, 30, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 0, 0, 60, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 0, 0, 90, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0
        };

        // There are 29 row pairs, and here a second row may be led by either 129 or 130. The first
        // ten main rows are 37x30, stepping 37 along the fourth value from 0 to 333.
        bodyPartData = new short[]{
            129, 0, 0, 0, 0, 37, 30,
            129, 0, 0, 0, 0, 0, 0,
            129, 0, 0, 37, 0, 37, 30,
            129, 0, 0, 0, 0, 0, 0,
            129, 0, 0, 74, 0, 37, 30,
            129, 0, 0, 0, 0, 0, 0,
            129, 0, 0, 111, 0, 37, 30,
            129, 0, 0, 0, 0, 0, 0,
            129, 0, 0, 148, 0, 37, 30,
            129, 0, 0, 0, 0, 0, 0,
            129, 0, 0, 185, 0, 37, 30,
            130, -5, 13, 8, 29, 5, 4,
            129, 0, 0, 222, 0, 37, 30,
            130, -15, 6, 61, 33, 18, 12,
            129, 0, 0, 259, 0, 37, 30,
            130, 0, 0, 0, 0, 0, 0,
            129, 0, 0, 296, 0, 37, 30,
            129, 0, 0, 0, 0, 0, 0,
            129, 0, 0, 333, 0, 37, 30,
            130, 2, 8, 13, 22, 4, 5,
            129, 7, 0, 0, 30, 30, 30,
            130, 37, 19, 20, 34, 14, 7,
            129, 7, 0, 30, 30, 30, 30,
            129, 0, 0, 0, 0, 0, 0,
            129, 7, 0, 60, 30, 30, 30,
            129, 0, 0, 0, 0, 0, 0,
            129, 7, 0, 90, 30, 30, 30,
            129, 0, 0, 0, 0, 0, 0,
            129, 7, 0, 120, 30, 30, 30,
            129, 0, 0, 0, 0, 0, 0,
            129, 7, 0, 150, 30, 30, 30,
            130, 26, -4, 34, 42, 4, 4,
            129, 7, 0, 180, 30, 30, 30,
            129, 0, 0, 0, 0, 0, 0,
            129, 7, 0, 210, 30, 30, 30,
            129, 0, 0, 0, 0, 0, 0,
            129, 7, 0, 240, 30, 30, 30,
            130, 19, -11, 2, 0, 6, 11,
            129, 7, 0, 270, 30, 29, 30,
            129, 0, 0, 0, 0, 0, 0,
            129, 7, 0, 0, 60, 30, 30,
            130, 37, 18, 13, 34, 6, 6,
            129, 7, 0, 30, 60, 30, 30,
            129, 37, 0, 60, 60, 30, 30,
            129, 7, 3, 238, 144, 30, 26,
            129, 0, 0, 0, 0, 0, 0,
            129, 3, 13, 269, 143, 34, 27,
            129, 0, 0, 0, 0, 0, 0,
            129, 7, 0, 303, 141, 26, 29,
            129, 19, -11, 2, 0, 6, 11,
            139, 3, 0, 0, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 3, 0, 30, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 3, 0, 60, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 3, 0, 90, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0
        };

        // There are 16 row pairs. The first twelve are 30x30 rows led by 141, stepping 30 from 0
        // to 330, and they pair with zero rows or small pieces taken from around 360..390 on the
        // fourth value. The last four pairs are 139 rows with zero partners and no offset, since
        // these frames are already 30x30.
        bodyFrames2 = new short[]{
            141, 0, 0, 0, 0, 30, 30,
            141, 0, 0, 0, 0, 0, 0,
            141, 0, 0, 30, 0, 30, 30,
            141, 0, 0, 0, 0, 0, 0,
            141, 0, 0, 60, 0, 30, 30,
            141, 0, 0, 0, 0, 0, 0,
            141, 0, 0, 90, 0, 30, 30,
            141, 0, 0, 0, 0, 0, 0,
            141, 0, 0, 120, 0, 30, 30,
            141, 0, 0, 0, 0, 0, 0,
            141, 0, 0, 150, 0, 30, 30,
            141, -6, 8, 377, 13, 6, 14,
            141, 0, 0, 180, 0, 30, 30,
            141, -3, 16, 385, 16, 3, 9,
            141, 0, 0, 210, 0, 30, 30,
            141, 0, 0, 0, 0, 0, 0,
            141, 0, 0, 240, 0, 30, 30,
            141, 13, -13, 379, 0, 13, 13,
            141, 0, 0, 270, 0, 30, 30,
            141, 1, -13, 360, 0, 14, 13,
            141, 0, 0, 300, 0, 30, 30,
            141, -17, 20, 360, 13, 17, 13,
            141, 0, 0, 330, 0, 30, 30,
            141, 0, 0, 0, 0, 0, 0,
            139, 0, 0, 0, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 0, 0, 30, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 0, 0, 60, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 0, 0, 90, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0
        };
    }
}
