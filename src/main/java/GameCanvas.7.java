import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Canvas that also runs its own frame loop. All fields are static, so every instance shares one
 * set of game state.
 */
public final class GameCanvas extends Canvas implements Runnable {

    /**
     * state[2] holds the key bit pressed since the last frame, state[3] the bit of the key still
     * held, state[4] the raw key code, state[5] the frame delay in ms and state[9] the current
     * screen.
     */
    private static int[] state = new int[13];
    private static int[] values = new int[100];
    private static String[] texts = new String[100];
    private static boolean[] flags = new boolean[100];
    private static Image[] images = new Image[100];
    private static Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static int[] menuState = null;
    private static int[] extraData = null;
    private static Actor actors = new Actor();
    private static Controller controller = new Controller();
    private static int[] ammo = new int[5];
    private static int[] limits = new int[3];
    private static int[] counts = new int[5];
    /**
     * -99 matches no case in run(), so a screen set to this value only repaints and sleeps each
     * frame.
     */
    private static int idleState = -99;

    /**
     * Main loop: one pass handles the current screen, clears the one-frame input, repaints and
     * sleeps state[5] ms.
     */
    public final void run() {
        // The loop ends once state[0] is set non-zero.
        while (state[0] == 0) {
            try {
                // With state[12] at 1, all input for this frame is dropped before any screen sees
                // it.
                if (state[12] == 1) {
                    state[4] = 0;
                    state[2] = 0;
                    state[3] = 0;
                }
                // Screens run 0, then 1, then 2. Screens 3, 5 and 6 return to 2 or to idleState on
                // the 262144 bit; any other value does nothing here.
                switch (state[9]) {
                    case 0:
                        // The first pass only: images[1] is still null. It fills the text table,
                        // loads the logo and sets the frame delay. Later passes skip this block,
                        // because images[1] is then set.
                        if (images[1] == null) {
                            // Screen 1 writes menuState, so this allocation must happen first.
                            menuState = new int[8];
                            texts[0] = "\u5b57";
                            texts[1] = "\u72c4\u66f4\u65af\u53e4\u5b85\u662f\u72c4\u66f4\u65af\u5bb6\u65cf\u6240\u6709\u7684\u8c6a\u534e\u57ce\u5821\u5f0f\u5efa\u7b51\uff0c\u72c4\u66f4\u65af\u5bb6\u65cf\u6700\u540e\u4e00\u540d\u5b50\u5b59\u5eb7\u7eb3\uff0e\u5eb7\u7eb3\u662f\u4e00\u4f4d\u77e5\u540d\u7684\u9057\u4f20\u5b66\u5bb6\uff0c\u4ed6\u5bf9\u4e8e\u795e\u8bdd\u751f\u7269\u5c24\u4e3a\u8457\u8ff7\uff0c\u5728\u5bb6\u65cf\u6240\u7ed9\u4ed6\u7684\u5e9e\u5927\u8d22\u4ea7\u652f\u6301\u4e0b\uff0c\u4ed6\u9646\u7eed\u5b8c\u6210\u4e86\u4e0d\u5c11\u5408\u6210\u751f\u7269\u7684\u7814\u7a76\uff0c\u56e0\u6b64\u5438\u5f15\u4e86\u8457\u540d\u7684\u519b\u4e8b\u79d1\u6280\u96c6\u56e2\u300c\u706b\u95e8\u96c6\u56e2\u300d\u7684\u6ce8\u610f\uff0c\u4ed6\u4eec\u79d8\u5bc6\u51fa\u8d44\u652f\u6301\u5eb7\u7eb3\uff0e\u72c4\u66f4\u65af\u505a\u6700\u65b0\u7684\u7814\u7a76\uff0c\u4f46\u4e00\u76f4\u6ca1\u6709\u4eba\u77e5\u9053\u4ed6\u7684\u7814\u7a76\u9879\u76ee\u4e3a\u4f55\uff0c\u4e00\u76f4\u5230\u4e00\u67b6\u76f4\u5347\u673a\u5728\u6697\u591c\u964d\u843d\u53e4\u5b85\u540e\u4e0d\u4e45\uff0c\u4e00\u901a\u6765\u81ea\u72c4\u66f4\u65af\u53e4\u5b85\u7684\u6c42\u6551\u7535\u8bdd\u6253\u5230\u9644\u8fd1\u7684\u8b66\u5c40\u4e2d\uff0c\u8b66\u957f\u53ca\u526f\u8b66\u957f\u7acb\u5373\u5f00\u8f66\u5230\u53e4\u5b85\u4e2d\u63a2\u67e5\uff0c\u800c\u552f\u4e00\u7559\u5b88\u8b66\u5c40\u7684\u8b66\u5458\u5728\u5341\u4e8c\u5c0f\u65f6\u540e\u56e0\u548c\u8b66\u957f\u53ca\u526f\u8b66\u957f\u8054\u7edc\u4e0d\u4e0a\u800c\u7acb\u5373\u901a\u62a5\u5dde\u8b66\u652f\u63f4\u3002\u526f\u8b66\u957f\u845b\u4f26\u6709\u4e00\u4e2a\u59d0\u59d0\u6d01\u897f\u5361\u5728\u7f8e\u56fd\u8054\u90a6\u8c03\u67e5\u5c40\u62c5\u4efb\u63a2\u5458\uff0c\u5728\u83b7\u77e5\u5f1f\u5f1f\u5931\u8e2a\u7684\u6d88\u606f\u4e4b\u540e\uff0c\u7acb\u5373\u5411\u4e0a\u7ea7\u8bf7\u6c42\u8c03\u67e5\u8be5\u6848\u7684\u4efb\u52a1\uff0c\u526f\u5c40\u957f\u9a6c\u6797\u5927\u7565\u4e86\u89e3\u4e8b\u60c5\u5185\u5bb9\u4e4b\u540e\uff0c\u5f53\u4e0b\u6279\u51c6\u8fd9\u4ef6\u6848\u5b50\uff0c\u6d01\u897f\u5361\u5219\u5728\u9694\u65e5\u642d\u4e58\u98de\u673a\u524d\u5f80\uff0c\u5230\u8fbe\u673a\u573a\u540e\u5373\u79df\u4e86\u8f86\u8f66\u5f80\u72c4\u66f4\u65af\u53e4\u5b85\u65b9\u5411\u9a76\u53bb\uff0c\u4f46\u5728\u53e4\u5b85\u9644\u8fd1\u7684\u68ee\u6797\u9053\u8def\u4e2d\u56e0\u649e\u51fb\u4e0d\u660e\u751f\u7269\u800c\u5bfc\u81f4\u7ffb\u8f66\uff0c\u6240\u5e78\u6d01\u897f\u5361\u53ea\u6709\u4e00\u70b9\u70b9\u7684\u64e6\u4f24\uff0c\u5979\u5927\u6b65\u5411\u7740\u53e4\u5b85\u8d70\u53bb\uff0c\u9ec4\u660f\u4e2d\u7684\u72c4\u66f4\u65af\u53e4\u5b85\u5c24\u5982\u4e00\u53ea\u5de8\u5927\u7684\u602a\u517d\uff0c\u4ee4\u4eba\u4e0d\u5bd2\u800c\u6144.......";
                            texts[2] = "";
                            texts[3] = "\u519b\u7528\u5200";
                            texts[4] = "\u624b\u67aa";
                            texts[5] = "M16\u6b65\u67aa";
                            texts[6] = "M60\u673a\u67aa";
                            texts[7] = "\u96f7\u795e\u4e4b\u65a7";
                            texts[8] = "\u4eba\u4f53\u590d\u539f\u5242";
                            texts[9] = "\u624b\u67aa\u5f39\u5323";
                            texts[10] = "\u6b65\u67aa\u5f39\u5323";
                            texts[11] = "\u673a\u67aa\u5f39\u7bb1";
                            texts[12] = "\u9632\u5f39\u80cc\u5fc3";
                            texts[27] = "\u8fd9\u662f\u4e00\u652f\u5192\u9669\u89e3\u8c1c\u578b\u7684RPG\u6e38\u620f,\u73a9\u5bb6\u5c06\u626e\u6f14FBI\u63a2\u5458\u6d01\u897f\u5361\u6f5c\u5165\u72c4\u66f4\u65af\u53e4\u5b85\u5bfb\u627e\u5f1f\u5f1f\u7684\u884c\u8e2a\uff0c\u5728\u6e38\u620f\u4e2d\u73a9\u5bb6\u5f97\u4e0d\u65ad\u7684\u56db\u5904\u63a2\u67e5\uff0c\u627e\u51fa\u4efb\u4f55\u7684\u86db\u4e1d\u9a6c\u8de1\uff0c\u540c\u65f6\u53c8\u5f97\u548c\u906d\u9047\u5230\u7684\u602a\u7269\u4f5c\u6218\uff0c\u5f53\u7136\u4ed4\u7ec6\u7684\u89c2\u770b\u6240\u53d1\u73b0\u7684\u6587\u4ef6\u5185\u5bb9\u4f1a\u6709\u52a9\u4e8e\u6e38\u620f\u7684\u8fdb\u884c\u30022:\u5411\u5de6\u4e0a\u8d70\u30024:\u5411\u53f3\u4e0a\u8d70\u30026:\u5411\u5de6\u4e0b\u8d70\u30028:\u5411\u53f3\u4e0b\u8d70\u30025\u53ca\u4e2d\u95f4\u952e:\u5f00\u95e8\u3001\u62ff\u53d6\u3001\u786e\u8ba4\u3001\u5bf9\u8bdd\u3001\u53d1\u52a8\u653b\u51fb\u3002\u2190\u53ca\u2192:\u5411\u5de6\u53f3\u79fb\u52a8\u529f\u80fd\u9009\u6846\u3002\u2191\u53ca\u2193:\u4e0a\u4e0b\u6372\u52a8\u529f\u80fd\u9009\u9879\u3002\u5de6\u8f6f\u952e\u83dc\u5355\uff0c\u53f3\u8f6f\u952e\u8fd4\u56de                 ";
                            texts[28] = "";
                            texts[29] = "^\u9700\u8981\u94a5\u5319!^";
                            texts[30] = "^\u83b7\u5f97\u94a5\u5319!^";
                            texts[31] = "^\u6d01\u897f\u5361\uff1a\u4ec0\u4e48\u4eba^";
                            texts[32] = "^\u6b64\u95e8\u6682\u65f6\u4e0d\u80fd\u6253\u5f00^";
                            texts[33] = "^\u673a\u5173\u5df2\u7ecf\u5f00\u542f^";
                            texts[34] = "\u83b7\u5f97";
                            texts[35] = "^";
                            texts[36] = " ";
                            texts[37] = "\u5728\u72c4\u66f4\u65af\u53e4\u5b85\u7684\u56db\u9031\u505c\u6ee1\u4e86\u95ea\u8457\u8b66\u793a\u706f\u7684\u8b66\u8f66\uff0c\u540c\u65f6\u6709\u4e09\u5bb6\u7535\u89c6\u53f0\u8bb0\u8005\u5728\u9031\u56f4\u62cd\u6444\uff0c\u5728\u5dde\u8b66\u7684\u6212\u62a4\u4e0b\uff0c\u6d01\u897f\u5361\u6276\u8457\u5f1f\u5f1f\u845b\u4f26\u8d70\u4e86\u51fa\u6765\uff0c\u5176\u540e\u8ddf\u8457\u662f\u5c0f\u9547\u8b66\u957f\u5a01\u5229\uff0c\u6700\u540e\u7531\u533b\u62a4\u4eba\u5458\u62ac\u8457\u62c5\u67b6\u628a\u72c4\u66f4\u65af\u535a\u58eb\u62ac\u4e86\u51fa\u6765\u9001\u4e0a\u6551\u62a4\u8f66\uff0c\u8fd9\u4e00\u5207\u770b\u6765\u4f3c\u4e4e\u662f\u843d\u5e55\u4e86\u3002\u7a81\u7136\u95f4\u9a76\u6765\u4e86\u4e8c\u8f86\u5927\u8d27\u67dc\u8f66\uff0c\u8f66\u5b50\u505c\u9760\u5728\u53e4\u5b85\u524d\uff0c\u8f66\u4e0a\u8df3\u4e0b\u6765\u4e00\u540d\u519b\u5b98\u5411\u8b66\u65b9\u53ca\u65b0\u95fb\u8bb0\u8005\u8981\u6c42\u64a4\u79bb\u53ca\u7981\u6b62\u62cd\u6444\uff0c\u800c\u5728\u6b64\u540c\u65f6\u7b2c\u4e00\u8f86\u8d27\u67dc\u8f66\u540e\u9762\u53c8\u9646\u7eed\u8df3\u4e0b\u6765\u4e86\u5341\u591a\u540d\u8377\u67aa\u5b9e\u5f39\u7684\u7279\u6218\u961f\u5458\uff0c\u7b2c\u4e8c\u8f86\u8d27\u67dc\u8f66\u540e\u9762\u5219\u8df3\u4e0b\u6765\u51e0\u540d\u8eab\u7a7f\u767d\u8272\u9632\u62a4\u8863\u53ca\u5934\u7f69\u7684\u5b9e\u9a8c\u4eba\u5458\u5e26\u8457\u88c5\u5907\u8fdb\u5165\u53e4\u5b85\u3002\u6d01\u897f\u5361\u548c\u845b\u4f26\u88ab\u9001\u4e0a\u6551\u62a4\u8f66\u540e\u5373\u9a76\u79bb\u73b0\u573a\uff0c\u5230\u8fbe\u533b\u9662\u6ca1\u591a\u4e45\u5979\u5c31\u5f97\u5230\u4e86\u6d88\u606f\uff0c\u7535\u89c6\u65b0\u95fb\u58f0\u79f0\u53e4\u5b85\u7684\u4e8b\u4ef6\u662f\u53ea\u5355\u7eaf\u7684\u5b9e\u9a8c\u5ba4\u610f\u5916\uff0c\u5c4b\u4e3b\u72c4\u66f4\u65af\u535a\u58eb\u9001\u533b\u4e0d\u6cbb\u6b7b\u4ea1\uff0c\u4e3a\u9632\u6709\u751f\u5316\u7ec6\u83cc\u6269\u6563\uff0c\u5df2\u7531\u519b\u65b9\u6d3e\u9063\u6218\u673a\u6295\u5c04\u71c3\u70e7\u5f39\u64a4\u5e95\u5c06\u72c4\u66f4\u65af\u53e4\u5b85\u6bc1\u706d\uff0c\u770b\u5b8c\u65b0\u95fb\u62a5\u5bfc\uff0c\u6d01\u897f\u5361\u5fc3\u88e1\u60f3\u8457\uff0c\u5bf9\u554a\uff0c\u6240\u6709\u7684\u8bc1\u636e\u4e5f\u90fd\u6d88\u5931\u4e86\uff01\uff01                                                             ";
                            texts[38] = "\u751f\u547d:";
                            texts[39] = "\u6b66\u5668:";
                            texts[40] = "\u5f39\u836f";
                            texts[41] = "\u8fd4\u56de\u6e38\u620f";
                            texts[42] = "\u5b58\u50a8\u6e38\u620f";
                            texts[43] = "\u8f7d\u5165\u6e38\u620f";
                            texts[44] = "\u97f3\u6548:";
                            texts[45] = "\u64cd\u4f5c\u8bf4\u660e";
                            texts[46] = "\u4e3b\u83dc\u5355";
                            texts[47] = "\u5173";
                            texts[48] = "\u5f00";
                            images[1] = loadImage("/monternet.png");
                            texts[49] = "\u4f7f\u7528";
                            // This takes effect at the Thread.sleep of this same pass; before it,
                            // state[5] is 0.
                            state[5] = 80;
                        }
                        // The screen stays here, with the logo up, until checkTimer(30, 1) returns
                        // true.
                        if (!checkTimer(30, 1)) break;
                        // flags[43] makes screen 1 wait for a soft-key choice before it loads
                        // anything.
                        flags[43] = true;
                        // Clearing the logo reference before System.gc() lets its memory be
                        // reclaimed before loading.png is allocated.
                        images[1] = null;
                        state[9] = 1;
                        System.gc();
                        images[2] = loadImage("/loading.png");
                        break;
                    case 1:
                        // Waits for one of the two soft-key bits. 131072 sets values[41] to 1 and
                        // starts /0.mid. 262144 leaves values[41] unchanged. Either one ends the
                        // wait; no other key has any effect.
                        if (flags[43]) {
                            if ((state[2] & 131072) != 0) {
                                values[41] = 1;
                                playMusic("/0.mid");
                                flags[43] = false;
                                break;
                            }
                            // Any other input keeps flags[43] set, so the choice is asked again
                            // next frame.
                            if ((state[2] & 262144) == 0) break;
                            flags[43] = false;
                            break;
                        }
                        // Runs only after the choice, once checkTimer(5, 1) returns true. The
                        // whole game setup below then runs once, and the screen moves to 2.
                        if (checkTimer(5, 1)) {
                            values[32] = -1;
                            menuState[1] = 0;
                            menuState[0] = 6;
                            menuState[2] = 1;
                            state[9] = 2;
                            extraData = new int[12];
                            texts[0] = "\u5b57";
                            // Rewrites the same text slots as screen 0. Entries 27, 28 and 46
                            // differ from screen 0's, so text shown from here on comes from this
                            // set.
                            texts[1] = "\u72c4\u66f4\u65af\u53e4\u5b85\u662f\u72c4\u66f4\u65af\u5bb6\u65cf\u6240\u6709\u7684\u8c6a\u534e\u57ce\u5821\u5f0f\u5efa\u7b51\uff0c\u72c4\u66f4\u65af\u5bb6\u65cf\u6700\u540e\u4e00\u540d\u5b50\u5b59\u5eb7\u7eb3\uff0e\u5eb7\u7eb3\u662f\u4e00\u4f4d\u77e5\u540d\u7684\u9057\u4f20\u5b66\u5bb6\uff0c\u4ed6\u5bf9\u4e8e\u795e\u8bdd\u751f\u7269\u5c24\u4e3a\u8457\u8ff7\uff0c\u5728\u5bb6\u65cf\u6240\u7ed9\u4ed6\u7684\u5e9e\u5927\u8d22\u4ea7\u652f\u6301\u4e0b\uff0c\u4ed6\u9646\u7eed\u5b8c\u6210\u4e86\u4e0d\u5c11\u5408\u6210\u751f\u7269\u7684\u7814\u7a76\uff0c\u56e0\u6b64\u5438\u5f15\u4e86\u8457\u540d\u7684\u519b\u4e8b\u79d1\u6280\u96c6\u56e2\u300c\u706b\u95e8\u96c6\u56e2\u300d\u7684\u6ce8\u610f\uff0c\u4ed6\u4eec\u79d8\u5bc6\u51fa\u8d44\u652f\u6301\u5eb7\u7eb3\uff0e\u72c4\u66f4\u65af\u505a\u6700\u65b0\u7684\u7814\u7a76\uff0c\u4f46\u4e00\u76f4\u6ca1\u6709\u4eba\u77e5\u9053\u4ed6\u7684\u7814\u7a76\u9879\u76ee\u4e3a\u4f55\uff0c\u4e00\u76f4\u5230\u4e00\u67b6\u76f4\u5347\u673a\u5728\u6697\u591c\u964d\u843d\u53e4\u5b85\u540e\u4e0d\u4e45\uff0c\u4e00\u901a\u6765\u81ea\u72c4\u66f4\u65af\u53e4\u5b85\u7684\u6c42\u6551\u7535\u8bdd\u6253\u5230\u9644\u8fd1\u7684\u8b66\u5c40\u4e2d\uff0c\u8b66\u957f\u53ca\u526f\u8b66\u957f\u7acb\u5373\u5f00\u8f66\u5230\u53e4\u5b85\u4e2d\u63a2\u67e5\uff0c\u800c\u552f\u4e00\u7559\u5b88\u8b66\u5c40\u7684\u8b66\u5458\u5728\u5341\u4e8c\u5c0f\u65f6\u540e\u56e0\u548c\u8b66\u957f\u53ca\u526f\u8b66\u957f\u8054\u7edc\u4e0d\u4e0a\u800c\u7acb\u5373\u901a\u62a5\u5dde\u8b66\u652f\u63f4\u3002\u526f\u8b66\u957f\u845b\u4f26\u6709\u4e00\u4e2a\u59d0\u59d0\u6d01\u897f\u5361\u5728\u7f8e\u56fd\u8054\u90a6\u8c03\u67e5\u5c40\u62c5\u4efb\u63a2\u5458\uff0c\u5728\u83b7\u77e5\u5f1f\u5f1f\u5931\u8e2a\u7684\u6d88\u606f\u4e4b\u540e\uff0c\u7acb\u5373\u5411\u4e0a\u7ea7\u8bf7\u6c42\u8c03\u67e5\u8be5\u6848\u7684\u4efb\u52a1\uff0c\u526f\u5c40\u957f\u9a6c\u6797\u5927\u7565\u4e86\u89e3\u4e8b\u60c5\u5185\u5bb9\u4e4b\u540e\uff0c\u5f53\u4e0b\u6279\u51c6\u8fd9\u4ef6\u6848\u5b50\uff0c\u6d01\u897f\u5361\u5219\u5728\u9694\u65e5\u642d\u4e58\u98de\u673a\u524d\u5f80\uff0c\u5230\u8fbe\u673a\u573a\u540e\u5373\u79df\u4e86\u8f86\u8f66\u5f80\u72c4\u66f4\u65af\u53e4\u5b85\u65b9\u5411\u9a76\u53bb\uff0c\u4f46\u5728\u53e4\u5b85\u9644\u8fd1\u7684\u68ee\u6797\u9053\u8def\u4e2d\u56e0\u649e\u51fb\u4e0d\u660e\u751f\u7269\u800c\u5bfc\u81f4\u7ffb\u8f66\uff0c\u6240\u5e78\u6d01\u897f\u5361\u53ea\u6709\u4e00\u70b9\u70b9\u7684\u64e6\u4f24\uff0c\u5979\u5927\u6b65\u5411\u7740\u53e4\u5b85\u8d70\u53bb\uff0c\u9ec4\u660f\u4e2d\u7684\u72c4\u66f4\u65af\u53e4\u5b85\u5c24\u5982\u4e00\u53ea\u5de8\u5927\u7684\u602a\u517d\uff0c\u4ee4\u4eba\u4e0d\u5bd2\u800c\u6144.......";
                            texts[2] = "";
                            texts[3] = "\u519b\u7528\u5200";
                            texts[4] = "\u624b\u67aa";
                            texts[5] = "M16\u6b65\u67aa";
                            texts[6] = "M60\u673a\u67aa";
                            texts[7] = "\u96f7\u795e\u4e4b\u65a7";
                            texts[8] = "\u4eba\u4f53\u590d\u539f\u5242";
                            texts[9] = "\u624b\u67aa\u5f39\u5323";
                            texts[10] = "\u6b65\u67aa\u5f39\u5323";
                            texts[11] = "\u673a\u67aa\u5f39\u7bb1";
                            texts[12] = "\u9632\u5f39\u80cc\u5fc3";
                            texts[27] = "\u8fd9\u662f\u4e00\u652f\u5192\u9669\u89e3\u8c1c\u578b\u7684RPG\u6e38\u620f,\u73a9\u5bb6\u5c06\u626e\u6f14FBI\u63a2\u5458\u6d01\u897f\u5361\u6f5c\u5165\u72c4\u66f4\u65af\u53e4\u5b85\u5bfb\u627e\u5f1f\u5f1f\u7684\u884c\u8e2a\uff0c\u5728\u6e38\u620f\u4e2d\u73a9\u5bb6\u5f97\u4e0d\u65ad\u7684\u56db\u5904\u63a2\u67e5\uff0c\u627e\u51fa\u4efb\u4f55\u7684\u86db\u4e1d\u9a6c\u8de1\uff0c\u540c\u65f6\u53c8\u5f97\u548c\u906d\u9047\u5230\u7684\u602a\u7269\u4f5c\u6218\uff0c\u5f53\u7136\u4ed4\u7ec6\u7684\u89c2\u770b\u6240\u53d1\u73b0\u7684\u6587\u4ef6\u5185\u5bb9\u4f1a\u6709\u52a9\u4e8e\u6e38\u620f\u7684\u8fdb\u884c\u30022:\u5411\u5de6\u4e0a\u8d70\u30024:\u5411\u5de6\u4e0b\u8d70\u30026:\u5411\u53f3\u4e0a\u8d70\u30028:\u5411\u53f3\u4e0b\u8d70\u30025\u53ca\u4e2d\u95f4\u952e:\u5f00\u95e8\u3001\u62ff\u53d6\u3001\u786e\u8ba4\u3001\u5bf9\u8bdd\u3001\u53d1\u52a8\u653b\u51fb\u3002\u2190\u53ca\u2192:\u5411\u5de6\u53f3\u79fb\u52a8\u529f\u80fd\u9009\u6846\u3002\u2191\u53ca\u2193:\u4e0a\u4e0b\u6372\u52a8\u529f\u80fd\u9009\u9879\u3002\u6218\u6597\u65f6\u6309*\u952e\u53ef\u5207\u6362\u81ea\u52a8\u653b\u51fb\u5f00\u5173\uff0c\u81ea\u52a8\u653b\u51fb\u4f1a\u964d\u4f4e\u6e38\u620f\u96be\u5ea6\uff0c\u5de6\u8f6f\u952e\u663e\u793a\u83dc\u5355\uff0c\u53f3\u8f6f\u952e\u53d6\u6d88\u3002                 ";
                            texts[28] = "       \u5173\u4e8e      \u661f\u6cb3\u4e92\u52a8\u72ec\u5bb6\u53d1\u884c  www.publisher.example      \u5ba2\u670d\u7535\u8bdd\uff1a     00000000       \u5ba2\u670d\u4fe1\u7bb1\uff1a         service@publisher.example";
                            texts[29] = "^\u9700\u8981\u94a5\u5319!^";
                            texts[30] = "^\u83b7\u5f97\u94a5\u5319!^";
                            texts[31] = "^\u6d01\u897f\u5361\uff1a\u4ec0\u4e48\u4eba^";
                            texts[32] = "^\u6b64\u95e8\u6682\u65f6\u4e0d\u80fd\u6253\u5f00^";
                            texts[33] = "^\u673a\u5173\u5df2\u7ecf\u5f00\u542f^";
                            texts[34] = "\u83b7\u5f97";
                            texts[35] = "^";
                            texts[36] = " ";
                            texts[37] = "\u5728\u72c4\u66f4\u65af\u53e4\u5b85\u7684\u56db\u9031\u505c\u6ee1\u4e86\u95ea\u8457\u8b66\u793a\u706f\u7684\u8b66\u8f66\uff0c\u540c\u65f6\u6709\u4e09\u5bb6\u7535\u89c6\u53f0\u8bb0\u8005\u5728\u9031\u56f4\u62cd\u6444\uff0c\u5728\u5dde\u8b66\u7684\u6212\u62a4\u4e0b\uff0c\u6d01\u897f\u5361\u6276\u8457\u5f1f\u5f1f\u845b\u4f26\u8d70\u4e86\u51fa\u6765\uff0c\u5176\u540e\u8ddf\u8457\u662f\u5c0f\u9547\u8b66\u957f\u5a01\u5229\uff0c\u6700\u540e\u7531\u533b\u62a4\u4eba\u5458\u62ac\u8457\u62c5\u67b6\u628a\u72c4\u66f4\u65af\u535a\u58eb\u62ac\u4e86\u51fa\u6765\u9001\u4e0a\u6551\u62a4\u8f66\uff0c\u8fd9\u4e00\u5207\u770b\u6765\u4f3c\u4e4e\u662f\u843d\u5e55\u4e86\u3002\u7a81\u7136\u95f4\u9a76\u6765\u4e86\u4e8c\u8f86\u5927\u8d27\u67dc\u8f66\uff0c\u8f66\u5b50\u505c\u9760\u5728\u53e4\u5b85\u524d\uff0c\u8f66\u4e0a\u8df3\u4e0b\u6765\u4e00\u540d\u519b\u5b98\u5411\u8b66\u65b9\u53ca\u65b0\u95fb\u8bb0\u8005\u8981\u6c42\u64a4\u79bb\u53ca\u7981\u6b62\u62cd\u6444\uff0c\u800c\u5728\u6b64\u540c\u65f6\u7b2c\u4e00\u8f86\u8d27\u67dc\u8f66\u540e\u9762\u53c8\u9646\u7eed\u8df3\u4e0b\u6765\u4e86\u5341\u591a\u540d\u8377\u67aa\u5b9e\u5f39\u7684\u7279\u6218\u961f\u5458\uff0c\u7b2c\u4e8c\u8f86\u8d27\u67dc\u8f66\u540e\u9762\u5219\u8df3\u4e0b\u6765\u51e0\u540d\u8eab\u7a7f\u767d\u8272\u9632\u62a4\u8863\u53ca\u5934\u7f69\u7684\u5b9e\u9a8c\u4eba\u5458\u5e26\u8457\u88c5\u5907\u8fdb\u5165\u53e4\u5b85\u3002\u6d01\u897f\u5361\u548c\u845b\u4f26\u88ab\u9001\u4e0a\u6551\u62a4\u8f66\u540e\u5373\u9a76\u79bb\u73b0\u573a\uff0c\u5230\u8fbe\u533b\u9662\u6ca1\u591a\u4e45\u5979\u5c31\u5f97\u5230\u4e86\u6d88\u606f\uff0c\u7535\u89c6\u65b0\u95fb\u58f0\u79f0\u53e4\u5b85\u7684\u4e8b\u4ef6\u662f\u53ea\u5355\u7eaf\u7684\u5b9e\u9a8c\u5ba4\u610f\u5916\uff0c\u5c4b\u4e3b\u72c4\u66f4\u65af\u535a\u58eb\u9001\u533b\u4e0d\u6cbb\u6b7b\u4ea1\uff0c\u4e3a\u9632\u6709\u751f\u5316\u7ec6\u83cc\u6269\u6563\uff0c\u5df2\u7531\u519b\u65b9\u6d3e\u9063\u6218\u673a\u6295\u5c04\u71c3\u70e7\u5f39\u64a4\u5e95\u5c06\u72c4\u66f4\u65af\u53e4\u5b85\u6bc1\u706d\uff0c\u770b\u5b8c\u65b0\u95fb\u62a5\u5bfc\uff0c\u6d01\u897f\u5361\u5fc3\u88e1\u60f3\u8457\uff0c\u5bf9\u554a\uff0c\u6240\u6709\u7684\u8bc1\u636e\u4e5f\u90fd\u6d88\u5931\u4e86\uff01\uff01                                                             ";
                            texts[38] = "\u751f\u547d:";
                            texts[39] = "\u6b66\u5668:";
                            texts[40] = "\u5f39\u836f";
                            texts[41] = "\u8fd4\u56de\u6e38\u620f";
                            texts[42] = "\u5b58\u50a8\u6e38\u620f";
                            texts[43] = "\u8f7d\u5165\u6e38\u620f";
                            texts[44] = "\u97f3\u6548:";
                            texts[45] = "\u64cd\u4f5c\u8bf4\u660e";
                            texts[46] = "\u7ed3\u675f\u6e38\u620f";
                            texts[47] = "\u5173";
                            texts[48] = "\u5f00";
                            texts[49] = "\u4f7f\u7528";
                            // Initial per-slot values: slots 0 and 1 start at 1, the rest at 0.
                            // counts all start at 0.
                            ammo[0] = 1;
                            ammo[1] = 1;
                            ammo[2] = 0;
                            ammo[3] = 0;
                            ammo[4] = 0;
                            counts[0] = 0;
                            counts[1] = 0;
                            counts[2] = 0;
                            counts[3] = 0;
                            counts[4] = 0;
                            // limits start at 10, 5 and 5.
                            limits[0] = 10;
                            limits[1] = 5;
                            limits[2] = 5;
                            values[52] = 4;
                            values[53] = 2;
                            values[54] = 3;
                            values[55] = 125;
                            values[56] = 215;
                            values[57] = 175;
                            values[58] = 185;
                            values[59] = 150;
                            values[60] = 110;
                            loadSpriteData(actors, "/actor.bin");
                            // shadow table: width, height, then width * height ints
                            String shadowPath = "/shadow.trans";
                            // A missing or short resource throws inside this block, and the empty
                            // catch swallows it. Any fields already read keep their values, and
                            // setup goes on with the rest.
                            try {
                                InputStream resourceAsStream = Main.instance.getClass().getResourceAsStream(shadowPath);
                                DataInputStream stream = new DataInputStream(resourceAsStream);
                                controller.width = stream.readInt();
                                controller.height = stream.readInt();
                                controller.table = new int[controller.width * controller.height];
                                // Reads exactly width * height ints in row order. Ints past that
                                // count are never read.
                                for (int index = 0; index < controller.width * controller.height; ++index) {
                                    controller.table[index] = stream.readInt();
                                }
                                resourceAsStream.close();
                            } catch (Exception e) {
                            }
                            // startAnimation runs after loadSpriteData, so actors already holds
                            // its sprite data.
                            startAnimation(actors, 0, true);
                            // Loads /b0.png and /b1.png into images[40] and images[41].
                            for (int index = 0; index < 2; ++index) {
                                images[index + 40] = loadImage(new StringBuffer().append("/b").append(index).append(".png").toString());
                            }
                            images[33] = loadImage("/head.png");
                            // Loads /i0.png to /i4.png into images[35] to images[39].
                            for (int index = 0; index < 5; ++index) {
                                images[index + 35] = loadImage(new StringBuffer().append("/i").append(index).append(".png").toString());
                            }
                            // Music restarts here only if the player chose 131072 on the waiting
                            // screen.
                            if (values[41] == 1) {
                                playMusic("/0.mid");
                            }
                            loadMessages("/s0.dat");
                            // values[2] is set to 100 last, after every resource above is loaded.
                            values[2] = 100;
                        }
                        break;
                    case 2:
                        updateGame();
                        break;
                    case 3:
                        // Scrolls each frame until the 262144 bit arrives, then returns to screen
                        // 2. Screen 5 below behaves the same way.
                        advanceScroll();
                        if ((state[2] & 262144) == 0) break;
                        state[9] = 2;
                        break;
                    case 5:
                        advanceScroll();
                        if ((state[2] & 262144) == 0) break;
                        state[9] = 2;
                        break;
                    case 6:
                        // On the 262144 bit, moves to idleState. If values[41] is 1, it also swaps
                        // /0.mid for /1.mid.
                        if ((state[2] & 262144) == 0) break;
                        state[9] = idleState;
                        if (values[41] != 1) break;
                        stopMusic();
                        playMusic("/1.mid");
                }
                // Clearing the pressed bit and the raw code each frame lets a press act for one
                // pass only. state[3] is left alone, so a held key stays visible.
                state[4] = 0;
                state[2] = 0;
                repaint();
                Thread.sleep(state[5]);
            } catch (Exception e) {
                continue;
            }
        }
        // Leaving the loop with state[1] other than 1 ends only this thread; the app stays alive.
        if (state[1] == 1) {
            Main.instance.destroyApp(true);
        }
    }

    /**
     * Maps a key to one bit, written both to state[2] (pressed this frame) and state[3] (held).
     * The bits are: digits 0 to 9 give 1 to 512, * gives 1024, # gives 2048, UP 4096, LEFT 8192,
     * RIGHT 16384, DOWN 32768, FIRE 65536, -6 gives 131072 and -7 gives 262144.
     */
    public final void keyPressed(int keyCode) {
        state[4] = keyCode;
        // Each case assigns rather than ORs. Only one bit is kept at a time, so when two keys
        // arrive within one frame, the later press wins.
        switch (keyCode) {
            case -6:
                state[2] = 131072;
                state[3] = 131072;
                break;
            case -7:
                state[2] = 262144;
                state[3] = 262144;
                break;
            case 35:
                state[2] = 2048;
                state[3] = 2048;
                break;
            case 42:
                state[2] = 1024;
                state[3] = 1024;
                break;
            // Key code 48 is '0', and each next digit doubles the bit. For example, '5' (53) maps
            // to 1 << 5 = 32.
            case 48:
                state[2] = 1;
                state[3] = 1;
                break;
            case 49:
                state[2] = 2;
                state[3] = 2;
                break;
            case 50:
                state[2] = 4;
                state[3] = 4;
                break;
            case 51:
                state[2] = 8;
                state[3] = 8;
                break;
            case 52:
                state[2] = 16;
                state[3] = 16;
                break;
            case 53:
                state[2] = 32;
                state[3] = 32;
                break;
            case 54:
                state[2] = 64;
                state[3] = 64;
                break;
            case 55:
                state[2] = 128;
                state[3] = 128;
                break;
            case 56:
                state[2] = 256;
                state[3] = 256;
                break;
            case 57:
                state[2] = 512;
                state[3] = 512;
        }
        // This runs after the digit switch and overwrites it. A digit key that the device also
        // maps to a game action ends up with the game-action bit only, so on such a device '2'
        // reads as UP (4096) rather than 4.
        switch (getGameAction(keyCode)) {
            case 1:
                state[2] = 4096;
                state[3] = 4096;
                break;
            case 2:
                state[2] = 8192;
                state[3] = 8192;
                break;
            case 5:
                state[2] = 16384;
                state[3] = 16384;
                break;
            case 6:
                state[2] = 32768;
                state[3] = 32768;
                break;
            case 8:
                state[2] = 65536;
                state[3] = 65536;
        }
    }

    /**
     * Clears the held bit whatever key is released. state[2] stays set, so a press and release
     * inside one frame still reaches the next pass.
     */
    public final void keyReleased(int keyCode) {
        state[3] = 0;
    }
}
