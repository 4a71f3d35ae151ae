import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable {

    private static int[] saveData = new int[13];
    private static int[] gameData = new int[100];
    private static String[] gameStr = new String[100];
    private static boolean[] gamebool = new boolean[100];
    private static Image[] gameImg = new Image[100];
    private static Random random = new Random();
    private Thread thread;
    private static Font font = Font.getFont(Font.FACE_MONOSPACE,
            Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static int[] gamemenu = null;
    private static StringBuffer textsb = new StringBuffer();
    private static String[] gameText = null;
    private static int[] gametext = null;
    private static Actor actors = new Actor();
    private static Controller controller = new Controller();
    /* Extra layer images of each map. */
    private static String[][] GAMEMAP = { { "/m0-0.png", "/m0-1.png" }, null,
            null, null, null, null, null, null, { "/m8-0.png" }, null, null,
            null, { "/m12-0.png", "/m12-1.png" },
            { "/m13-0.png", "/m13-1.png", "/boshi.png" }, null, null };

    /**
     * One entry per map number, in the same order as GAMEMAP.
     */
    private static int[][] GAMEHOTSPOT = { { 24, 169, 281, 61 }, null, null,
            null, null, null, null, null, { 302, 212 }, null, null, null,
            { 151, 59, 57, 192 }, { 122, 36, 140, 140, -10000, -10000 }, null,
            null };
    private static Image[] pnglevel = null;
    private static int[] aifire = new int[5];
    private static int[] weaponbar = new int[3];
    private static int[] weaponnum = new int[5];
    private static int[] boundsWH;
    private static int[] gametextindex;
    private static int[] rectangle;
    private static Player music;
    private static String[] getmenu;
    private static int mediclass = -99;
    private Image backImage2;

    /**
     * Keeps the caller's array itself, so later changes to it show through.
     */
    private static void settestbounds(int[] regionRect) {
        gamebool[5] = true;
        rectangle = regionRect;
    }

    /* Reads the two tables of short values stored in a .map resource. */
    private static boolean loadTileData(String file) {
        // The first short gives an entry count n, followed by n*4 shorts; for n = 3, boundsWH
        // holds 12 values. A second count m is followed by m*5 shorts. The result is always false.
        // A read failure leaves both arrays holding only what was read so far.
        try {
            InputStream is = Main.instance.getClass().getResourceAsStream(file);
            DataInputStream dis;
            dis = new DataInputStream(is);

            short len = dis.readShort(); // four values per entry
            boundsWH = new int[len << 2];
            for (int i = 0; i < boundsWH.length; ++i) {
                boundsWH[i] = dis.readShort();
            }

            len = dis.readShort(); // five values per entry
            gametextindex = new int[len * 5];
            for (int i = 0; i < gametextindex.length; ++i) {
                gametextindex[i] = dis.readShort();
            }
        } catch (Exception e) {
        }
        return false;
    }

    private static void loadmap() {
        // This path is taken before any map state is reset, so the current map and its images stay
        // loaded.
        if (gamebool[6]) {
            prepareScene();
            gameData[10] = 1;
            gameData[1] = 8;
            return;
        }

        // Cleared so that a map without extra layers does not keep the previous map's images.
        pnglevel = null;
        gameImg[27] = null;
        gameData[14] = 0;
        gameData[15] = 0;
        actors.frame = 0;
        gameData[16] = 0;
        gameData[17] = 0;
        // Reloading the current map skips the spawn table, so the stored position in gameData[18]
        // and gameData[19] is kept. Any open messages are closed.
        if (gamebool[45]) {
            loadTileData("/m" + gameData[13] + ".map");

            endMessages();
            gamebool[45] = false;
        } else {
            loadTileData("/m" + gameData[24] + ".map");
            switch (gameData[13]) {
                case 0:
                    switch (gameData[24]) {
                        case 0:
                            gameData[18] = 420;
                            gameData[19] = 400;
                            break;
                        case 1:
                            gameData[18] = 50;
                            gameData[19] = 110;
                            break;
                        case 2:
                            gameData[18] = 280;
                            gameData[19] = 130;
                            break;
                        case 3:
                            gameData[18] = 110;
                            gameData[19] = 150;
                            break;
                        case 4:
                            gameData[18] = 70;
                            gameData[19] = 170;
                            break;
                        case 6:
                            gameData[18] = 20;
                            gameData[19] = 110;
                            break;
                        case 12:
                            gameData[18] = 50;
                            gameData[19] = 235;
                            break;
                        case 15:
                            gameData[18] = 100;
                            gameData[19] = 160;
                            break;
                    }
                    break;
                case 1:
                    switch (gameData[24]) {
                        case 0:
                            gameData[18] = 215;
                            gameData[19] = 270;
                            break;
                    }
                    break;
                case 2:
                    switch (gameData[24]) {
                        case 0:
                            gameData[18] = 170;
                            gameData[19] = 295;
                            break;
                    }
                    break;
                case 3:
                    switch (gameData[24]) {
                        case 0:
                            gameData[18] = 265;
                            gameData[19] = 140;
                            break;
                    }
                    break;
                case 4:
                    switch (gameData[24]) {
                        case 0:
                            gameData[18] = 425;
                            gameData[19] = 355;
                            break;
                        case 5:
                            gameData[18] = 130;
                            gameData[19] = 170;
                            break;
                    }
                    break;
                case 5:
                    switch (gameData[24]) {
                        case 4:
                            gameData[18] = 100;
                            gameData[19] = 90;
                            break;
                    }
                    break;
                case 6:
                    switch (gameData[24]) {
                        case 0:
                            gameData[18] = 300;
                            gameData[19] = 120;
                            break;
                        case 7:
                            gameData[18] = 170;
                            gameData[19] = 140;
                            break;
                    }
                    break;
                case 7:
                    switch (gameData[24]) {
                        case 6:
                            gameData[18] = 50;
                            gameData[19] = 90;
                            break;
                        case 8:
                            gameData[18] = 80;
                            gameData[19] = 165;
                            break;
                    }
                    break;
                case 8:
                    switch (gameData[24]) {
                        case 7:
                            gameData[18] = 105;
                            gameData[19] = 115;
                            break;
                        case 9:
                            gameData[18] = 20;
                            gameData[19] = 90;
                            break;
                        case 10:
                            gameData[18] = 110;
                            gameData[19] = 160;
                            break;
                    }
                    break;
                case 9:
                    switch (gameData[24]) {
                        case 8:
                            gameData[18] = 180;
                            gameData[19] = 100;
                            break;
                    }
                    break;

                case 10:
                    switch (gameData[24]) {
                        case 8:
                            gameData[18] = 420;
                            gameData[19] = 220;
                            break;
                        case 11:
                            gameData[18] = 150;
                            gameData[19] = 110;
                            break;
                    }
                    break;
                case 11:
                    switch (gameData[24]) {
                        case 10:
                            gameData[18] = 60;
                            gameData[19] = 80;
                            break;
                    }
                    break;
                case 12:
                    switch (gameData[24]) {
                        case 0:
                            gameData[18] = 260;
                            gameData[19] = 320;
                            break;
                        case 13:
                            gameData[18] = 150;
                            gameData[19] = 105;
                            break;
                        case 14:
                            gameData[18] = 80;
                            gameData[19] = 160;
                            break;
                    }
                    break;
                case 13:
                    switch (gameData[24]) {
                        case 12:
                            gameData[18] = 180;
                            gameData[19] = 115;
                            break;
                    }
                    break;
                case 14:
                    switch (gameData[24]) {
                        case 12:
                            gameData[18] = 180;
                            gameData[19] = 220;
                            break;
                    }
                    break;
                case 15:
                    switch (gameData[24]) {
                        case 0:
                            gameData[18] = 125;
                            gameData[19] = 230;
                            break;
                    }
                    break;
            }
            // Set only after the switch, because the spawn table is keyed on the map being left
            // (gameData[13]) and the map entered (gameData[24]). A pair that is not listed keeps
            // the previous gameData[18] and gameData[19].
            gameData[13] = gameData[24];
        }
        loadmapshow();
        // The offset is added only after loading. gameData[22] and gameData[23] then hold a copy
        // of the final position.
        gameData[18] += gameData[14];
        gameData[19] += gameData[15];
        gameData[22] = gameData[18];
        gameData[23] = gameData[19];
        gameData[1] = 6;
    }

    private static void loadmapshow() {
        // gameData[20] and gameData[21] take the map image size. GAMEMAP has 16 entries, so
        // gameData[13] must be 0 to 15. A null entry means no extra layers, and pnglevel stays as
        // loadmap left it.
        gameImg[27] = loadImage("/m" + gameData[13] + ".png");
        gameData[20] = gameImg[27].getWidth();
        gameData[21] = gameImg[27].getHeight();

        /* Load the extra layer images of this map. */
        if (GAMEMAP[gameData[13]] != null) {
            pnglevel = new Image[GAMEMAP[gameData[13]].length];
            for (int i = 0; i < pnglevel.length; ++i) {
                pnglevel[i] = loadImage(GAMEMAP[gameData[13]][i]);
            }
        }
    }

    public final void showNotify() {
        saveData[6] = 0;
        // Only the first showNotify starts the loop thread. Later calls only clear the hidden
        // flag.
        if (thread == null) {
            saveData[0] = 0;
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * Level 0 counts non-empty aifire slots; any other level counts weaponnum slots.
     */
    private static int getweaponnum(int level) {
        int result = 0;
        if (level == 0) {
            for (int i = 0; i < aifire.length; ++i) {
                if (aifire[i] > 0) {
                    result++;
                }
            }
        } else {
            for (int i = 0; i < weaponnum.length; ++i) {
                if (weaponnum[i] > 0) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Returns the slot index of the loc-th non-empty slot, counting from zero. With aifire
     * {1,1,0,0,0}, loc 1 gives 1. If loc is past the last one, the result is the count minus one,
     * and it is -1 when every slot is empty.
     */
    private static int getweapon(int level, int loc) {
        int result = -1;
        if (level == 0) {
            for (int i = 0; i < aifire.length; ++i) {
                if (aifire[i] > 0) {
                    result++;
                    if (result == loc) {
                        return i;
                    }
                }
            }
        } else {
            for (int i = 0; i < weaponnum.length; ++i) {
                if (weaponnum[i] > 0) {
                    result++;
                    if (result == loc) {
                        return i;
                    }
                }
            }
        }
        return result;
    }

    private static void loadmessages(String file) {
        try {
            String s = decodeUtf8(readResource(file));
            startMessages(s);
        } catch (Exception e) {
        }
    }

    /**
     * gametext must already be allocated before this is called.
     */
    private static void loadgametext(String file) {
        try {
            String s = decodeUtf8(readResource(file));
            // Lines per page and characters per line come from the font. With a 13-pixel font,
            // 208/13 gives 16 lines, so gametext[8] starts at 15. If gameStr[0] is 11 pixels wide,
            // 176/11 - 1 gives 15 characters.
            int lines = 208 / font.getHeight();
            int width = 176 / font.stringWidth(gameStr[0]) - 1;
            gametext[1] = 0;
            gametext[2] = 0;
            gametext[4] = 0;
            gametext[5] = 0;
            gametext[7] = width;
            gametext[0] = 0;
            gametext[8] = lines - 1;
            gametext[6] = 0;
            /* Split at '^' and break lines that reach the width. */
            StringBuffer line = new StringBuffer();
            Vector parts = new Vector();
            int length = s.length();
            // A part also ends once it reaches the width, so a long sentence continues in the next
            // part. Text after the last '^' that does not reach the width is not added.
            for (int i = 0; i < length; ++i) {
                if (s.charAt(i) == '^') {
                    parts.addElement(line.toString());
                    line.delete(0, line.length());
                } else {
                    line.append(s.charAt(i));
                    String current = line.toString();
                    if (current.length() >= width) {
                        parts.addElement(current);
                        line.delete(0, line.length());
                    }
                }
            }
            // With no parts, gameText is null and the next statement throws. The exception is
            // caught, so gamebool[27] stays false.
            if (parts.size() == 0) {
                gameText = null;
            } else {
                gameText = new String[parts.size()];
                parts.copyInto(gameText);
            }
            // The visible line count never exceeds the number of parts.
            gametext[8] = (gametext[8] > gameText.length) ? gameText.length
                    : gametext[8];
            gamebool[27] = true;
        } catch (Exception e) {
        }
    }

    private static void startMessages(String s) {
        getmenu = splitByDelimiter(s, "^");
        // Starts at 1, so the text before the first '^' is never shown.
        gameData[34] = 1;
        advanceMessage();
        gamebool[3] = true;
        System.gc();
    }

    /**
     * Returns true only when the last part has already been shown and the messages were closed.
     */
    private static boolean advanceMessage() {
        boolean finished = false;
        gameData[33] = -1;
        if (gameData[34] <= getmenu.length - 1) {
            String s = getmenu[gameData[34]];
            // gameData[33] gets the speaker index from a known name prefix, or stays -1 when the
            // line has none.
            if (s.startsWith("洁西卡")) {
                gameData[33] = 0;
            } else if (s.startsWith("杰  克")) {
                gameData[33] = 1;
            } else if (s.startsWith("威利警长")) {
                gameData[33] = 2;
            } else if (s.startsWith("葛伦")) {
                gameData[33] = 3;
            } else if (s.startsWith("狄更斯")) {
                gameData[33] = 4;
            }
            setText(s, 60 / font.getHeight(),
                    166 / font.stringWidth(gameStr[0]));
        } else {
            // endMessages sets gameData[34] to 0, and the increment below then leaves it at 1.
            endMessages();
            finished = true;
            System.gc();
        }
        gameData[34]++;
        return finished;
    }

    private static void endMessages() {
        gameData[33] = -1;
        for (int i = 0; i < 5; ++i) {
            gameImg[48 + i] = null;
        }
        getmenu = null;
        clearText();
        gameData[34] = 0;
        gamebool[3] = false;
    }

    /**
     * Always adds one, whatever delta is. Slots 0 to 4 return gameStr[3] to gameStr[7].
     */
    private static String incrementCount(int index, int delta) {
        aifire[index]++;
        return gameStr[index + 3];
    }

    /**
     * Slots 0 to 4 return gameStr[8] to gameStr[12].
     */
    private static String addAmount(int index, int delta) {
        weaponnum[index] += delta;
        return gameStr[index + 8];
    }

    private static void showText(String s) {
        // Uses one line fewer than advanceMessage for the same 60-pixel area.
        setText(s, 60 / font.getHeight() - 1, 166 / font.stringWidth(gameStr[0]));
        gamebool[4] = true;
    }

    private static void setPendingMessage(String msg, int pendingPicId) {
        gameData[45] = pendingPicId;
        gameStr[50] = msg;
        gamebool[26] = true;
    }

    private static void resetState() {
        gameImg[35 + gameData[4]] = gameImg[35];
        gamebool[2] = false;
        gameImg[66] = null;
        gameData[1] = 0;
        saveData[9] = 2;
        gameData[13] = 0;
        gameData[24] = 0;
        // gamemenu starts null, so it must be allocated before a reset.
        gamemenu[1] = 0;
        gamebool[46] = false;
        gamebool[47] = false;
        gamebool[48] = false;
        gamebool[49] = false;
        gamebool[50] = false;
        gamebool[51] = false;
        gameData[43] = 0;

        // A new game starts with aifire slots 0 and 1 filled and every weaponnum slot empty.
        aifire[0] = 1;
        aifire[1] = 1;
        aifire[2] = 0;
        aifire[3] = 0;
        aifire[4] = 0;
        weaponnum[0] = 0;
        weaponnum[1] = 0;
        weaponnum[2] = 0;
        weaponnum[3] = 0;
        weaponnum[4] = 0;
        weaponbar[0] = 10;
        weaponbar[1] = 5;
        weaponbar[2] = 5;
        gameData[52] = 4;
        gameData[53] = 2;
        gameData[54] = 3;
        gameData[55] = 125;
        gameData[56] = 215;
        gameData[57] = 175;
        gameData[58] = 185;
        gameData[59] = 150;
        gameData[60] = 110;
        gameData[2] = 100;

        gamebool[25] = false;
        gamebool[28] = false;
        gamebool[30] = false;
        gamebool[31] = false;
        gamebool[32] = false;
        gamebool[33] = false;
        gamebool[34] = false;
        gamebool[44] = false;
        gamebool[39] = false;

        // Clears gamebool[8] to gamebool[23], the same range that saveGame stores.
        for (int i = 0; i < 16; ++i) {
            gamebool[8 + i] = false;
        }
    }

    private static void playMusic(String file) {
        try {
            if (music == null) {
                music = Manager.createPlayer(Main.instance.getClass()
                        .getResourceAsStream(file), "audio/midi");
                music.realize();
                music.prefetch();
                // A loop count of -1 repeats until the player is stopped. An existing player is
                // left as is, so a new file plays only after stopMusic.
                music.setLoopCount(-1);
                music.start();
            }
        } catch (Exception e) {
        }
    }

    private static void stopMusic() {
        try {
            if (music != null) {
                music.stop();
                music.close();
                // Cleared so that the next playMusic creates a new player.
                music = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stores 36 ints (21 single values plus three blocks of five) and 32 booleans, 176 bytes in
     * all, as one record in the "specter" store. This order is the format loadGame reads.
     */
    private static boolean saveGame() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(gameData[2]);
            dos.writeInt(gameData[44]);
            dos.writeInt(gameData[3]);
            dos.writeInt(gameData[4]);
            dos.writeInt(gameData[43]);
            dos.writeInt(gameData[13]);
            dos.writeInt(gameData[14]);
            dos.writeInt(gameData[15]);
            dos.writeInt(gameData[16]);
            dos.writeInt(gameData[17]);
            dos.writeInt(gameData[18]);
            dos.writeInt(gameData[19]);
            dos.writeInt(gameData[20]);
            dos.writeInt(gameData[21]);
            dos.writeInt(gameData[22]);
            dos.writeInt(gameData[23]);
            dos.writeInt(gameData[47]);
            dos.writeInt(gameData[48]);
            dos.writeInt(gameData[49]);
            dos.writeInt(gameData[50]);
            dos.writeInt(gameData[51]);
            for (int i = 0; i < aifire.length; ++i) {
                dos.writeInt(aifire[i]);
            }
            for (int i = 0; i < weaponnum.length; ++i) {
                dos.writeInt(weaponnum[i]);
            }
            for (int i = 0; i < weaponnum.length; ++i) {
                dos.writeInt(weaponnum[i]);
            }
            dos.writeBoolean(gamebool[25]);
            dos.writeBoolean(gamebool[28]);
            dos.writeBoolean(gamebool[30]);
            dos.writeBoolean(gamebool[31]);
            dos.writeBoolean(gamebool[32]);
            dos.writeBoolean(gamebool[33]);
            dos.writeBoolean(gamebool[34]);
            dos.writeBoolean(gamebool[35]);
            dos.writeBoolean(gamebool[36]);
            dos.writeBoolean(gamebool[37]);
            for (int i = 0; i < 16; ++i) {
                dos.writeBoolean(gamebool[8 + i]);
            }
            dos.writeBoolean(gamebool[46]);
            dos.writeBoolean(gamebool[47]);
            dos.writeBoolean(gamebool[48]);
            dos.writeBoolean(gamebool[49]);
            dos.writeBoolean(gamebool[50]);
            dos.writeBoolean(gamebool[51]);

            RecordStore rs = null;
            RecordEnumeration re = null;

            rs = RecordStore.openRecordStore("specter", true);
            re = rs.enumerateRecords(null, null, false);
            byte[] buff = baos.toByteArray();
            // Only one record is kept. The first one found is overwritten, and a record is added
            // only when the store is empty.
            if (re.hasNextElement()) {
                rs.setRecord(re.nextRecordId(), buff, 0, buff.length);
            } else {
                rs.addRecord(buff, 0, buff.length);
            }
            rs.closeRecordStore();
            re.destroy();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads back the layout written by saveGame, in the same order. Any change to one must be made
     * in the other. With no record it returns false and leaves the game state untouched.
     */
    private static boolean loadGame() {
        try {
            RecordStore rs = null;
            RecordEnumeration re = null;
            rs = RecordStore.openRecordStore("specter", true);
            re = rs.enumerateRecords(null, null, false);
            int recID = 0;
            if (re.hasPreviousElement()) {
                recID = re.previousRecordId();
                ByteArrayInputStream bais;
                DataInputStream dis;
                bais = new ByteArrayInputStream(rs.getRecord(recID));
                dis = new DataInputStream(bais);
                // A record shorter than this layout throws EOFException partway. The fields read
                // before that point stay overwritten, and false is returned.
                gameData[2] = dis.readInt();
                gameData[44] = dis.readInt();
                gameData[3] = dis.readInt();
                gameData[4] = dis.readInt();
                gameData[43] = dis.readInt();
                gameData[13] = dis.readInt();
                gameData[14] = dis.readInt();
                gameData[15] = dis.readInt();
                gameData[16] = dis.readInt();
                gameData[17] = dis.readInt();
                gameData[18] = dis.readInt();
                gameData[19] = dis.readInt();
                gameData[20] = dis.readInt();
                gameData[21] = dis.readInt();
                gameData[22] = dis.readInt();
                gameData[23] = dis.readInt();
                gameData[47] = dis.readInt();
                gameData[48] = dis.readInt();
                gameData[49] = dis.readInt();
                gameData[50] = dis.readInt();
                gameData[51] = dis.readInt();
                for (int i = 0; i < aifire.length; ++i) {
                    aifire[i] = dis.readInt();
                }
                for (int i = 0; i < weaponnum.length; ++i) {
                    weaponnum[i] = dis.readInt();
                }
                for (int i = 0; i < weaponnum.length; ++i) {
                    weaponnum[i] = dis.readInt();
                }
                gamebool[25] = dis.readBoolean();
                gamebool[28] = dis.readBoolean();
                gamebool[30] = dis.readBoolean();
                gamebool[31] = dis.readBoolean();
                gamebool[32] = dis.readBoolean();
                gamebool[33] = dis.readBoolean();
                gamebool[34] = dis.readBoolean();
                gamebool[35] = dis.readBoolean();
                gamebool[36] = dis.readBoolean();
                gamebool[37] = dis.readBoolean();
                for (int i = 0; i < 16; ++i) {
                    gamebool[8 + i] = dis.readBoolean();
                }
                gamebool[46] = dis.readBoolean();
                gamebool[47] = dis.readBoolean();
                gamebool[48] = dis.readBoolean();
                gamebool[49] = dis.readBoolean();
                gamebool[50] = dis.readBoolean();
                gamebool[51] = dis.readBoolean();
                return true;
            }
            rs.closeRecordStore();
            re.destroy();
        } catch (Exception e) {
        }
        return false;
    }

    public GameCanvas() {
        setFullScreenMode(true);
        try {
            // If the pause image cannot be loaded, backImage2 stays null.
            backImage2 = Image.createImage("/pause.png");
        } catch (Exception e) {
            System.out.println("error");
        }
    }

    public final void hideNotify() {

        try {
            if (music != null) {
                // Only a started player is stopped; a player in any other state is left as it is.
                if (music.getState() == Player.STARTED) {
                    music.stop();
                }
            }
        } catch (Exception e) {
        }

        // Set while the canvas is hidden; showNotify resets it to 0.
        saveData[6] = 1;
        // Keeps the state from before the first hide. A second hideNotify, while the state is
        // already 6, does not overwrite mediclass.
        if (saveData[9] != 6) {
            mediclass = (byte) saveData[9];
        }
        saveData[9] = 6;
    }
}
