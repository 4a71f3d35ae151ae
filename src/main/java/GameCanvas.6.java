import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas  extends Canvas implements Runnable  {
	private static final int STATE_LOGO = 0;
	private static final int STATE_SPLASH = 1;

	private static final int WIDTH = 176;
	private static final int HEIGHT = 208;
	private static final byte MENU_MAIN = 0;//所在界面
	private static final byte MENU_EQUIP = 1;
	private static final byte MENU_ITEM = 2;
	private static final byte MENU_SETTING = 3;
	/**
	 * These are the MIDP constants FACE_PROPORTIONAL (32), STYLE_PLAIN (0) and SIZE_SMALL (8).
	 */
	private static Font font = Font.getFont(32, 0, 8);

	//////////////////////////////////////////////
	//                  全局变量                //
	//////////////////////////////////////////////

	private static int state[] = new int[13]; //状态值
	private static int vars[] = new int[100];	//变量
	private static String texts[] = new String[100];//文本
	private static boolean flags[] = new boolean[100];//过程
	private static Image images[] = new Image[100];//图片
	private static int menuState[] = null;
	private static StringBuffer TEXT_BUFFER = new StringBuffer();
	private static String[] CURRENT_LINES;
	private static int miscRect[] = null;
	private static Actor actors = new Actor();
	private static Controller controller = new Controller();
	/**
	 * Rows are indexed by scene number vars[13] and list x,y pairs in world coordinates, one per
	 * background overlay. Row 13's second pair starts at -10000 so that overlay stays off screen
	 * until a position is copied in when the chase in stage 18 ends.
	 */
	private static int hotspots[][] = {
			{ 24, 169, 281, 61 }, null, null, null, null, null, null, null,
			{ 302, 212 }, null, null, null, { 151, 59, 57, 192 }, {122, 36, 140, 140, -10000, -10000}, null, null, 
	};//热点设置
	private static Image[] backgrounds;
	private static int ammo[] = new int[5];
	private static int itemCounts[] = new int[3];
	private static int items[] = new int[5];
	private static int times = 0;	
	private static Image backImage = null;
	private Image centerImage;

	public final void paint(Graphics graphics) {
		graphics.setFont(font);
		graphics.setColor(0xffffff);
		// state[9] picks the screen, and in state 2 vars[1] picks the sub-screen.
		switch (state[9]) {
		case STATE_LOGO:
			// times stops at 20, so it reaches 15 exactly once and mbox.png is loaded a single
			// time. Before that, only the white fill shows.
			if (times < 20){
				times++;
			}
			if (times == 15){
				images[1] = loadImage("/mbox.png");		
			}
			graphics.setColor(0xffffff);
			graphics.fillRect(0, 0, WIDTH, HEIGHT);
			//mbox
			if ( images[1] != null) {
				graphics.drawImage(images[1], (WIDTH - images[1].getWidth()) >> 1, (HEIGHT - images[1].getHeight()) >> 1, 0);
			}  
			
			break;
		case STATE_SPLASH:
			if (flags[43]) {
				graphics.setColor(0x000000);
				graphics.fillRect(0, 0, WIDTH, HEIGHT);
				graphics.setColor(255, 255, 255);
				graphics.drawString("是否开启声音?", (WIDTH - font.stringWidth("是否开启声音?")) / 2, 94, 0);
				graphics.drawString("是", 2, HEIGHT - 20, 0);
				graphics.drawString("否", WIDTH - font.stringWidth("否") - 2, HEIGHT - 20, 0);
			} else {
				drawLoadingBar(graphics, state[7]);
			}
				
			break;
		case 2:
			switch (vars[1]) {
			case 0:
				// 资源加载处理
				if (images[3] == null) {
					images[3] = loadImage("/title.png");
					images[4] = loadImage("/point.png");
					images[5] = loadImage("/menu.png");				
					images[60] = loadImage("/sound.png");
				}
				graphics.drawImage(images[3], 0,0, 0);
				// 绘制菜单循环
				int menu_w2 = images[5].getWidth();
				int menu_h2 = images[5].getHeight();
				// menu.png stacks six rows. h2 is one row, and the bottom of the visible row sits
				// at y=206. For example, an image 120 tall gives h2=20, so item 2 is drawn at
				// 186-40.
				int h2 = menu_h2 / 6;
				int menu_y2 = 206 - h2;
				graphics.setClip(15, menu_y2, menu_w2, h2);
				graphics.drawImage(images[5], 15, menu_y2 - menuState[1] * h2, 0);
				// 焦点框
				int x12 = images[4].getWidth() >> 1;
				int y12 = images[4].getHeight();
				graphics.setClip(15 - x12 - 2, menu_y2 + (h2 - y12) / 2, x12, y12);
				graphics.drawImage(images[4], 15 - x12 - 2, menu_y2 + (h2 - y12) / 2, 0);
				graphics.setClip(menu_w2 + 15 + 2, menu_y2 + (h2 - y12) / 2, x12, y12);
				graphics.drawImage(images[4], menu_w2 + 15 + 2 - x12, menu_y2 + (h2 - y12) / 2, 0);
				// 循环音开关
				int x22 = 19;
				int y22 = 20;
				// The sound toggle appears only on menu row 3. vars[41] picks the 19-pixel frame.
				if (menuState[1] == 3) {
					graphics.setClip(15 + (menu_w2 / 2) + ((menu_w2 / 2 - x22) / 2), menu_y2, x22, y22);
					int off = vars[41] * x22;
					graphics.drawImage(images[60], 15 + (menu_w2 / 2)+ ((menu_w2 / 2 - x22) / 2) - off, menu_y2, 0);
				}

				break;
			case 5:
				// The label grows through images 22..24 as state[7] rises, capped at 24. For
				// example, state[7]=3 gives images[23]. Each label is right-aligned to
				// images[22]'s right edge.
				int index = state[7] / 2;
				if (index > 2) {
					index = 2;
				}
				graphics.setColor(0x000000);
				graphics.fillRect(0, 0, WIDTH, HEIGHT);
				if(images[22] != null){
					int Labelw = images[22].getWidth();
					int Labelh = images[22].getHeight();	
					int x  = (WIDTH - Labelw) >> 1;
					graphics.drawImage(images[22 + index], x + Labelw - images[22 + index].getWidth(), 190 - Labelh, 0);  //Image 22 - 24
				}
				// Marks the loading background as done, so substate 7 starts straight with the
				// progress bar.
				vars[65] = 1;
				break;			
			case 3:
				if (images[66] == null) {
					images[66] = loadImage("/start.png");
				}	
				graphics.setColor(0x000000);
				graphics.fillRect(0, 0, WIDTH, HEIGHT);			
				graphics.drawImage(images[66], (WIDTH - images[66].getWidth()) >> 1, 3, 0);	
				typeTextUp(graphics, 0, 113, 176, 98, 0xffffff, 0, 8);
				// Clip and font are set again so the skip label is not cut by the text area's
				// clip. The label is written vertically, two wide-character widths from the right
				// edge.
				graphics.setClip(0, 0,176,208);
				graphics.setFont(font);
				graphics.setColor(0xffffff);
				graphics.drawString("跳", WIDTH - 2 - (font.charWidth('国') << 1), 0 , 0);
				graphics.drawString("过", WIDTH - 2 - (font.charWidth('国') << 1), font.getHeight() + 1, 0);//绘制“跳过”
				
				break;
			case 4:
				if (images[66] == null) {
					images[66] = loadImage("/start.png");
				}	
				graphics.setColor(0x000000);
				graphics.fillRect(0, 0, WIDTH, HEIGHT);			
				graphics.drawImage(images[66], (WIDTH - images[66].getWidth()) >> 1, 3, 0);	
				typeTextUp(graphics, 0, 113, 176, 98, 0xffffff, 0, 8);
				graphics.setClip(0, 0,176,208);
				graphics.setFont(font);
				graphics.setColor(0xffffff);
				graphics.drawString("跳", WIDTH - 2 - (font.charWidth('国') << 1), 0 , 0);
				graphics.drawString("过", WIDTH - 2 - (font.charWidth('国') << 1), font.getHeight() + 1, 0);//绘制“跳过”
				break;
			case 6:
				graphics.setClip(0, 0, 176, 208);
				graphics.setColor(0x000000);
				graphics.fillRect(0, 0, WIDTH, HEIGHT);			
				graphics.drawImage(images[27], vars[14] - vars[16], vars[15] - vars[17], 0);   //地图图片
		
				if (flags[30]) {
					if (vars[13] == 0) {
						if (images[63] == null) {
							images[63] = loadImage("/deadjack.png");
						}
						graphics.setClip(0, 0,WIDTH,HEIGHT);
						graphics.drawImage(images[63], 120 - vars[16], 200 - vars[17], 0);
					} else {
						images[63] = null;
					}
				}
			
				if (flags[40]) {
					if (vars[13] == 0) {
						if (images[67] == null) {
							images[67] = loadImage("/jingzhang.png");
						}
						graphics.setClip(0, 0,WIDTH,HEIGHT);
						graphics.drawImage(images[67], 55 - vars[16], 210 - vars[17], 0);
					} else  {
						images[67] = null;
					}
				}
				// Slot 67 is shared by the jingzhang and boshi pictures, so it is released outside
				// scene 13 to keep the wrong one from being drawn.
				if (flags[42]){
					if (vars[13] != 13) {
						images[67] = null;
					}	
				}

				// 碰撞后跳过其余场景物件
				sceneObjects: {
					// vars[43] selects which scene object is active. Slots 55 and 56 are shared by
					// many cases, and each case loads its own file only when the slot is null. A
					// slot must therefore be nulled whenever the stage or scene changes, or the
					// previous picture is drawn in its place.
					switch (vars[43]) {
					case 0: //钥匙
						if (vars[13] == 1) {
							if (images[56] == null) {
								images[56] = loadImage("/key.png");		
							}
							graphics.setClip(0, 0,WIDTH,HEIGHT);
							graphics.drawImage(images[56], 15 - vars[16], 55 - vars[17] , 0);
						}
						break;
			
					case 4:
						if (vars[13] == 0) {
							if (images[55] == null) {
								images[55] = loadImage("/master.png");
							}
							graphics.setClip(0, 0,WIDTH,HEIGHT);
							drawPixelBuffer(graphics, controller, 256 - vars[16] - 8, 113 - vars[17] + 38);
							// The frame alternates every 3 ticks of state[7]. Frame 0 shows 15
							// columns at offset 0. Frame 1 widens the clip to 17 and shifts the
							// sheet left by 16, one pixel lower. For example, state[7]=4 gives
							// frame 1.
							graphics.setClip(256 - vars[16], 113 - vars[17], 15 + ((state[7] / 3 % 2) << 1), 48);
							graphics.drawImage(images[55], 256 - state[7] / 3 % 2 - vars[16] - state[7] / 3 % 2 * 15, 113 + state[7] / 3 % 2 - vars[17], 0);
							if (rectsOverlap(230 - vars[16], 135 - vars[17], 80, 40, actors.x, actors.y)) {
								vars[5] = 3;
								vars[1] = 7;
								images[55] = null;
								break sceneObjects;
							} else {
								checkTimer(10, 1);
							}
						}
						break;
				
					case 6:
						if (images[56] == null) {
							images[56] = loadImage("/seret.png");		
						}
						graphics.setClip(0, 0,WIDTH,HEIGHT);
						graphics.drawImage(images[56], 89 - vars[16], 36 - vars[17] ,0);
						break;
						//////////////////////////////////////////////////////////////////////////////////////
					case 7://钥匙
						if (vars[13] == 9) {
							if (images[62] == null) {
								images[62] = loadImage("/key.png");
					
							}
							graphics.setClip(0, 0,WIDTH,HEIGHT);
							graphics.drawImage(images[62], 100 - vars[16], 80 - vars[17] ,0);
						}
						break;
					case 8:
						if (vars[13] == 8) {
							if (images[55] == null) {
								images[55] = loadImage("/sheep.png");
							}	
							graphics.setClip(130 - vars[16] + state[7], 90 - vars[17] - state[7], 33, 56);
							graphics.drawImage(images[55], 130 - vars[16] + state[7] - 33 * (state[7] % 4), 90 - vars[17] - state[7], 0);
							
							if (rectsOverlap(130 - vars[16] + state[7], 90 - vars[17] - state[7], 33, 56, actors.x, actors.y)) {			
								vars[5] = 0;
								vars[1] = 7;
								images[55] = null;
								break sceneObjects;
							} else {
								checkTimer(20, 1);
							}
						}
						
						break;

					case 10:
						if (vars[13] == 11) {
							if (images[56] == null) {
								images[56] = loadImage("/ax.png");		
							}
							graphics.setClip(0, 0,WIDTH,HEIGHT);
							graphics.drawImage(images[56], 130 - vars[16] , 40 - vars[17], 0);
						}
						break;								
					//////////////////////////////////////////////////////////////////////////////////////					
					case 11:
						if (vars[13] == 10) {
							if (rectsOverlap(70 - vars[16] - state[7], 50 - vars[17] - state[7], 41, 56, actors.x, actors.y)) {
								vars[5] = 1;
								vars[1] = 7;
								images[55] = null;			
								break sceneObjects;
							} else {
								checkTimer(15, 1);
							}
						}
						break;	
					//////////////////////////////////////////////////////////////////////////////////////					
					case 12: 
						if (vars[13] == 8) {
							if (images[55] == null) {
								images[55] = loadImage("/wat.png");
							}	
							// The chaser steps 1 pixel per paint toward a point 20 pixels above
							// the actor. It never stands still, so once aligned it wobbles by one
							// pixel.
							if (vars[50] - vars[17] > actors.y - 20) {
								vars[50]--;
							} else {
								vars[50]++;
							}
							if (vars[49] - vars[16] > actors.x) {
								vars[49]--;
							} else {
								vars[49]++;
							}
							// vars[47] and the side the actor is on choose facing vars[51] (1 or 2
							// when vars[47] is 1, 3 or 4 when it is 2). When vars[47] is 0, the
							// last facing is kept.
							if (vars[47] != 0) {
								if (vars[47] == 1) {
									if (vars[49] - vars[16] > actors.x) {
										vars[51] = 1;
									} else {
										vars[51] = 2;
									}
								} else if (vars[47] == 2) {
									if (vars[49] - vars[16] > actors.x) {
										vars[51] = 3;
									} else {
										vars[51] = 4;
									}
								}
							}
							drawSideImage(graphics, images[55], vars[49] - vars[16], vars[50] - vars[17], vars[51], (state[7] / 3 % 2));
							if (rectsOverlap(vars[49] - vars[16], vars[50] - vars[17], 41, 56, actors.x, actors.y)) {
								vars[5] = 1;
								vars[1] = 7;
								images[55] = null;
								break sceneObjects;
							} else {
								checkTimer(50, 1);
							}
						}
						break;
							//////////////////////////////////////////////////////////////////////////////////////					
					case 13:
						if (vars[13] == 0) {
							if (images[55] == null) {
								images[55] = loadImage("/wat.png");
							}							
							drawSideImage(graphics, images[55], vars[49] - vars[16], vars[50] - vars[17], vars[51], (state[7] / 3 % 2));
							if (rectsOverlap(vars[49] - vars[16], vars[50] - vars[17], 62, 53, actors.x, actors.y)) {
								vars[5] = 1;
								vars[1] = 7;
								images[55] = null;
								break sceneObjects;
							} else {
								checkTimer(50, 1);
							}
						}
						break;		
					//////////////////////////////////////////////////////////////////////////////////////					
					case 14:
						if (vars[13] == 0 && flags[32]) {
							graphics.setClip(0, 0,WIDTH,HEIGHT);							
							if (images[55] == null) {
								images[55] = loadImage("/drug.png");
							}	
							drawSideImageSmall(graphics, images[55], vars[49] - vars[16], vars[50] - vars[17], vars[51], (state[7] / 3 % 2));
							// Unlike the other checks, this one uses world coordinates. The chaser
							// moves only while both it and the actor are inside the region 245,348
							// (205x60).
							if (rectsOverlap(245, 348, 205, 60, vars[49], vars[50])
									&& rectsOverlap(245, 348, 205, 60, vars[22], vars[23])) {
								if (vars[50] - vars[17] > actors.y - 20) {
									vars[50] -= 2;
								} else {
									vars[50] += 2;
								}
								if (vars[49] - vars[16] > actors.x) {
									vars[49] -= 2;
								} else {
									vars[49] += 2;
								}
								checkTimer(20, 1);
								if (rectsOverlap(vars[49] - vars[16], vars[50] - vars[17], 50, 60, actors.x, actors.y)) {
									// Catching ends this chase for good: flags[32] stops case 14,
									// and flags[44] switches stage 14's animation to dm2.
									flags[32] = false;
									flags[44] = true;
									vars[47] = 0;
								
									vars[5] = 2;
									vars[1] = 7;
									images[55] = null;
									break sceneObjects;
								}
							}
						}
						break;
					//////////////////////////////////////////////////////////////////////////////////////					
					case 15: 
						if (vars[13] == 3) {
							if (images[56] == null) {
								images[56] = loadImage("/gb.png");		
							}
							graphics.setClip(0, 0,WIDTH,HEIGHT);
							graphics.drawImage(images[56], 140 - vars[16] , 55 - vars[17], 0);
						} else {
							// Chase speed here is 3. vars[47] counts how many of the two fixed
							// extra sprites are gone: 0 draws both, 1 draws one, and 2 or more
							// draws none.
							if (vars[13] == 0 && !flags[44] && vars[47] <= 2) {
								if (images[55] == null) {
									images[55] = loadImage("/drug.png");
								}
					
								if (vars[50] - vars[17] > actors.y - 20) {
									vars[50] -= 3;
								} else {
									vars[50] += 3;
								}
								if (vars[49] - vars[16] > actors.x) {
									vars[49] -= 3;
								} else {
									vars[49] += 3;
								}
								checkTimer(20, 1);
								if (vars[47] == 0) {
									drawSideImageSmall(graphics, images[55], 350 - vars[16], 360 - vars[17], 2, (state[7] / 3 % 2));
									drawSideImageSmall(graphics, images[55], 380 - vars[16], 370 - vars[17], 2, (state[7] / 3 % 2));
								} else if (vars[47] == 1) {
									drawSideImageSmall(graphics, images[55], 380 - vars[16], 370 - vars[17], 2, (state[7] / 3 % 2));
								}
								drawSideImageSmall(graphics, images[55], vars[49] - vars[16], vars[50] - vars[17], vars[51], (state[7] / 3 % 2));					
								if (rectsOverlap(vars[49] - vars[16], vars[50] - vars[17], 50, 60, actors.x, actors.y)) {
									vars[5] = 2;
									vars[1] = 7;
									images[55] = null;
									break sceneObjects;
								} 
							}
						}
	
						break;		
						//////////////////////////////////////////////////////////////////////////////////////				
					case 16: 
						if (vars[13] == 0) {
							if (images[55] == null) {
								images[55] = loadImage("/master.png");
							}
							graphics.setClip(0, 0,WIDTH,HEIGHT);
							
							drawPixelBuffer(graphics, controller, 260 - vars[16] - 8, 280 - vars[17] + 38);
							graphics.setClip(260 - vars[16], 280 - vars[17], 15 + ((state[7] / 3 % 2) << 1), 48);
							graphics.drawImage(images[55], 260 - state[7] / 3 % 2 - vars[16] - state[7] / 3 % 2 * 15, 280 + state[7] / 3 % 2 - vars[17], 0);
							if (rectsOverlap(260 - vars[16], 280 - vars[17], 50, 60, actors.x, actors.y)) {
								vars[5] = 3;
								vars[1] = 7;
								images[55] = null;
								break sceneObjects;
							} else {
								// When the 150-tick timer expires before a catch, the stage
								// advances to 17 and the flags[29] animation starts. Slot 55 is
								// emptied so that bug.png can load into it.
								if (checkTimer(150, 1)) {
									flags[20] = true;
									vars[43] = 17;
									flags[29] = true;
									images[55] = null;
								}
							}
						}
						break;				
						//////////////////////////////////////////////////////////////////////////////////////					
					case 17: 
						//虫子
						if (vars[13] == 12) {
							if (images[55] == null) {
								images[55] = loadImage("/bug.png");
							}							
							
							// There are three bugs. Bug j keeps its direction in vars[52+j], x in
							// vars[55+j], y in vars[58+j], and is skipped once flags[35+j] is set.
							// Frames are 38 and 43 wide: directions 2 and 3 use columns 0..81, and
							// directions 1 and 4 start at column 81.
							for (int j = 0; j < 3; j++) {
								if (!flags[35 + j]) {
									Image bugImage = images[55];
									int bx = vars[55 + j] - vars[16];
									int by = vars[58 + j] - vars[17];
									int dir = vars[52 + j];
									int frame = state[7] / 3 % 2;
									DirectGraphics dg = DirectUtils.getDirectGraphics(graphics);
									switch (dir) {
									case 1: {
										int w = frame == 0 ? 38 : 43;
										graphics.setClip(bx, by, w, bugImage.getHeight());
										dg.drawImage(bugImage, bx - 81 - frame * 38, by, 0, DirectGraphics.FLIP_HORIZONTAL);
										break;
									}
									case 2: {
										int w = frame == 0 ? 43 : 38;
										graphics.setClip(bx + frame * 2, by, w, bugImage.getHeight());
										graphics.drawImage(bugImage, bx + frame * 2 - frame * 43, by, 0);
										break;
									}
									case 3: {
										int w = frame == 0 ? 43 : 38;
										graphics.setClip(bx, by, w, bugImage.getHeight());
										dg.drawImage(bugImage, bx - frame * 43, by, 0, DirectGraphics.FLIP_HORIZONTAL);
										break;
									}
									case 4: {
										int w = frame == 0 ? 38 : 43;
										graphics.setClip(bx, by, w, bugImage.getHeight());
										graphics.drawImage(bugImage, bx - 81 - frame * 38, by, 0);
										break;
									}
									default:
										break;
									}
									// Bugs 0 and 1 move down-left in direction 4 and up-right
									// otherwise. Bug 2 moves down-right in direction 3 and up-left
									// otherwise.
									if (j == 0) {
										if (vars[52 + j] == 4) {
											vars[55 + j]--;
											vars[58 + j]++;
										} else {
											vars[55 + j]++;
											vars[58 + j]--;
										}
									} else if (j == 1) {
										if (vars[52 + j] == 4) {
											vars[55 + j]--;
											vars[58 + j]++;
										} else {
											vars[55 + j]++;
											vars[58 + j]--;
										}								
									
									} else if (j == 2) {
										if (vars[52 + j] == 3) {
											vars[55 + j]++;
											vars[58 + j]++;
										} else {
											vars[55 + j]--;
											vars[58 + j]--;
										}
									}								
									
									if (rectsOverlap(vars[55 + j] - vars[16], vars[58 + j] - vars[17], 80, 40, actors.x, actors.y)) {
										// The catch point is kept in vars[63], vars[64] so the
										// stage 17/18 animation (dm5) plays where the bug was
										// caught.
										vars[63] = vars[55 + j];
										vars[64] = vars[58 + j];
										flags[35 + j] = true;
										vars[5] = 5;
										vars[1] = 7;
										images[55] = null;
										break sceneObjects;
									}
								}
							}
							// Each time the timer expires, every bug reverses: bug 0 between 4 and
							// 2, bug 1 between 2 and 4, bug 2 between 3 and 1.
							if (checkTimer(20, 1)) {
								if (vars[52] == 4) {
									vars[52] = 2;
								} else {
									vars[52] = 4;
								}
								if (vars[53] == 2) {
									vars[53] = 4;
								} else {
									vars[53] = 2;
								}
								if (vars[54] == 3) {
									vars[54] = 1;
								} else {
									vars[54] = 3;
								}
							}
						}
						break;
						//////////////////////////////////////////////////////////////////////////////////////					
					case 18: 
						if (vars[13] == 13) {
							if (images[55] == null) {
								images[55] = loadImage("/last.png");
							}							
							
							int lx = vars[49] - vars[16];
							int ly = vars[50] - vars[17];
							int frame = state[7] / 3 % 2;
							DirectGraphics dg = DirectUtils.getDirectGraphics(graphics);
							graphics.setClip(lx, ly, frame == 0 ? 32 : 34, images[55].getHeight());
							dg.drawImage(images[55], lx - 65 - frame * 32, ly, 0, DirectGraphics.FLIP_HORIZONTAL);
							// The chaser moves only while the actor is inside the zone at world
							// 95,195 (180x100).
							if (rectsOverlap(95 - vars[16], 195 - vars[17], 180, 100, actors.x, actors.y)) {
								if (vars[49] - vars[16] > actors.x) {
									vars[49] -= 3;
								} else {
									vars[49] += 3;
								}
								if (vars[50] - vars[17] > actors.y - 20) {
									vars[50] -= 3;
								} else {
									vars[50] += 3;
								}
								//碰撞
								if (rectsOverlap(vars[49] - vars[16], vars[50] - vars[17], 62, 53, actors.x, actors.y)) {					
									vars[61] = vars[49];
									vars[62] = vars[50];
									// The catch point feeds three things: scene 13's last overlay,
									// the boshi picture and the dm4 animation. The chaser is then
									// reset to 195,165 for the next attempt.
									hotspots[13][4] = vars[61];
									hotspots[13][5] = vars[62];
									 vars[49] = 195;
									 vars[50] = 165;

									vars[5] = 4;
									vars[1] = 7;
									images[55] = null;
									break sceneObjects;
								} else {
									checkTimer(20, 1);
								}
							}
						}
						break;	
					case 19: 	
						if (vars[13] == 14){
							if (images[55] == null) {
								images[55] = loadImage("/spite.png");
							}	
							if (vars[49] - vars[16] > actors.x) {
								vars[49] -= 2;
							} else {
								vars[49] += 2;
							}
							if (vars[50] - vars[17] > actors.y - 20) {
								vars[50] -= 2;
							} else {
								vars[50] += 2;
							}
							graphics.setClip(vars[49] - vars[16], vars[50] - vars[17], 99, 68);
							// spite.png stacks frames 68 pixels tall, and frame = state[7]/3. For
							// example, state[7]=7 shows the third frame at offset 136.
							graphics.drawImage(images[55], vars[49] - vars[16], vars[50] - vars[17] - state[7] / 3 * 68, 0);
							if (rectsOverlap(vars[49] - vars[16], vars[50] - vars[17], 99, 68, actors.x, actors.y)) {
								vars[5] = 6;
								vars[1] = 7;
								images[55] = null;
								break sceneObjects;
							}
							checkTimer(6, 1);
						}
						break;									
					}
				
					if (flags[42]){
						if (vars[13] == 13){
							if (images[67] == null){
								images[67] = loadImage("/boshi.png");
							}
							graphics.setClip(0, 0, WIDTH, HEIGHT);
							graphics.drawImage(images[67], vars[61] - vars[16], vars[62] - vars[17], 0);
						} else {
							images[67] = null;
						}
					}

					if (flags[15] && vars[13] == 6) {
						if (images[56] == null) {
							images[56] = loadImage("/open.png");		
						}
						graphics.setClip(0, 0,WIDTH,HEIGHT);
						graphics.drawImage(images[56], 38 - vars[16] , 24 - vars[17], 0);
			
					}
					if (!flags[25] && vars[13] == 2) {
						if (images[56] == null) {
							images[56] = loadImage("/open_.png");		
						}
						graphics.setClip(0, 0,WIDTH,HEIGHT);
						if (state[7] < 10) {
							graphics.drawImage(images[56], 22 - vars[16] , 95 - vars[17], 0);
						}
					}	
			
					if (vars[43] <= 13) {				
						if (vars[13] == 15) {
							if (images[56] == null) {
								images[56] = loadImage("/jack.png");		
							}
			
							graphics.setClip(0, 0,WIDTH,HEIGHT);
							drawPixelBuffer(graphics, controller, 130 - vars[16] - 8, 90 - vars[17] + 38);
							graphics.drawImage(images[56], 130 - vars[16], 90 - vars[17] ,0);
						}
					}		

					if (vars[13] == 5 && !flags[33]) {
						if (images[56] == null) {
							images[56] = loadImage("/m60.png");		
						}
			
						graphics.setClip(0, 0,WIDTH,HEIGHT);
						graphics.drawImage(images[56], 30 - vars[16] , 50 - vars[17], 0);
			
					}					

				}
				// This plays a one-shot animation for the current stage, with frames stepping
				// every 3 ticks of state[7]. It ends when checkTimer(12, 1) reports true, which
				// also frees slots 55 and 65. Slot 65 is used for the animation at the catch point
				// so it does not clash with slot 55.
				if(flags[29]){
					switch (vars[43]) {
					case 5:   //DM3
						if (vars[13] == 0) {
							if (images[55] == null) {
								images[55] = loadImage("/dm3.png");
							}	
					
							graphics.setClip(0, 0,WIDTH,HEIGHT);	
							graphics.setClip(238 - vars[16], 140 - vars[17], 43, 37);
							graphics.drawImage(images[55], 238 - vars[16] - (state[7] / 3) * 43, 140 - vars[17], 0);
							
						}
						break;					
					case 10:
						if (vars[13] == 8) {
							if (images[55] == null) {
								images[55] = loadImage("/dm0.png");
							}	
					
							graphics.setClip(0, 0,WIDTH,HEIGHT);	
							graphics.setClip(130 - vars[16], 90 - vars[17], 54, 31);
							graphics.drawImage(images[55], 130 - vars[16], 90 - vars[17] - (state[7] / 3) * 31, 0);
							
						}
						break;					
				
					case 12:
						if (vars[13] == 10) {
							if (images[55] == null) {
								images[55] = loadImage("/dm1.png");
							}	
					
							graphics.setClip(0, 0,WIDTH,HEIGHT);	
							graphics.setClip(75 - vars[16], 80 - vars[17], 54, 43);
							graphics.drawImage(images[55], 75 - vars[16], 80 - vars[17] - (state[7] / 3) * 43, 0);
							
						} else if (vars[13] == 8) {
							if (images[65] == null) {
								images[65] = loadImage("/dm1.png");
							}	
							graphics.setClip(0, 0,WIDTH,HEIGHT);	
							graphics.setClip(vars[63] - vars[16], vars[64] - vars[17], 54, 43);
							graphics.drawImage(images[65], vars[63] - vars[16], vars[64] - vars[17] - (state[7] / 3) * 43, 0);
							
						}
						break;					
					case 13:
						if (vars[13] == 10) {
							if (images[55] == null) {
								images[55] = loadImage("/dm1.png");
							}	
					
							graphics.setClip(0, 0,WIDTH,HEIGHT);	
							graphics.setClip(75 - vars[16], 80 - vars[17], 54, 43);
							graphics.drawImage(images[55], 75 - vars[16], 80 - vars[17] - (state[7] / 3) * 43, 0);
							
						} else if (vars[13] == 8) {
							if (images[65] == null) {
								images[65] = loadImage("/dm1.png");
							}	
							graphics.setClip(0, 0,WIDTH,HEIGHT);	
							graphics.setClip(vars[63] - vars[16], vars[64] - vars[17], 54, 43);
							graphics.drawImage(images[65], vars[63] - vars[16], vars[64] - vars[17] - (state[7] / 3) * 43, 0);	
						}
							break;
					case 14:
						if (vars[13] == 0) {
                            if (flags[44]) {
                                if (images[55] == null) {
									images[55] = loadImage("/dm2.png");
								}	
							
								graphics.setClip(0, 0,WIDTH,HEIGHT);	
								graphics.setClip(vars[49] - vars[16], vars[50] - vars[17], 44, 30);
								graphics.drawImage(images[55], vars[49] - vars[16], vars[50] - vars[17] - (state[7] / 3) * 30, 0);
                                
                            } else {
                                if (images[55] == null) {
									images[55] = loadImage("/dm1.png");
								}	
						
								graphics.setClip(0, 0,WIDTH,HEIGHT);	
								graphics.setClip(80 - vars[16], 210 - vars[17], 54, 43);
								graphics.drawImage(images[55], 80 - vars[16], 210 - vars[17] - (state[7] / 3) * 43, 0);
                                
							}
						}			
					
						break;					
					case 15:
						if (images[65] == null) {
							images[65] = loadImage("/dm2.png");
						}	
						graphics.setClip(0, 0,WIDTH,HEIGHT);	
						graphics.setClip(vars[63] - vars[16], vars[64] - vars[17], 44, 30);
						graphics.drawImage(images[65], vars[63] - vars[16], vars[64] - vars[17] - (state[7] / 3) * 30, 0);
						
						break;					
					case 16:   //DM3
						if (vars[13] == 0) {
							if (images[55] == null) {
								images[55] = loadImage("/dm3.png");
							}	
					
							graphics.setClip(0, 0,WIDTH,HEIGHT);	
							graphics.setClip(400 - vars[16], 370 - vars[17], 43, 37);
							graphics.drawImage(images[55], 400 - vars[16] - (state[7] / 3) * 43, 370 - vars[17], 0);
							
						}
						break;					
					case 17:   //DM3
						if (vars[13] == 0) {
							if (images[55] == null) {
								images[55] = loadImage("/dm3.png");
							}	
					
							graphics.setClip(0, 0,WIDTH,HEIGHT);	
							graphics.setClip(250 - vars[16], 300 - vars[17], 43, 37);
							graphics.drawImage(images[55], 250 - vars[16] - (state[7] / 3) * 43, 300 - vars[17], 0);
						} else if (vars[13] == 12) {
							if (images[65] == null) {
								images[65] = loadImage("/dm5.png");
							}	
					
							graphics.setClip(0, 0,WIDTH,HEIGHT);	
							graphics.setClip(vars[63] - vars[16], vars[64] - vars[17], 43, 38);
							graphics.drawImage(images[65], vars[63] - vars[16] - (state[7] / 3) * 43, vars[64] - vars[17], 0);
							
						}
							break;
					case 18:   //dm5
						if (vars[13] == 12) {
							if (images[55] == null) {
								images[55] = loadImage("/dm5.png");
							}	
					
							graphics.setClip(0, 0,WIDTH,HEIGHT);	
							graphics.setClip(vars[63] - vars[16], vars[64] - vars[17], 43, 38);
							graphics.drawImage(images[55], vars[63] - vars[16] - (state[7] / 3) * 43, vars[64] - vars[17], 0);
							
						}
							break;			
					case 19:   //dm4
						if (vars[13] == 13) {
							if (images[55] == null) {
								images[55] = loadImage("/dm4.png");
							}	
					
							graphics.setClip(0, 0,WIDTH,HEIGHT);	
							graphics.setClip(vars[61] - vars[16], vars[62] - vars[17], 51, 36);
							graphics.drawImage(images[55], vars[61] - vars[16], vars[62] - vars[17] - (state[7] / 3) * 36, 0);
							
						}
						break;	
					case 20:	//dm6
						if (vars[13] == 14) {
							if (images[55] == null) {
								images[55] = loadImage("/dm6.png");
							}	
							graphics.setClip(0, 0,WIDTH,HEIGHT);	
							graphics.setClip(vars[49] - vars[16], vars[50] - vars[17], 100, 67);
							graphics.drawImage(images[55], vars[49] - vars[16], vars[50] - vars[17] - (state[7] / 3) * 67, 0);
							
						}
						break;	
					
					}		
		
					if(flags[29])
					{
				
						if (checkTimer(12, 1)) {
				
							flags[29] = false;
						
					
							images[55] = null;
							images[65] = null;
						}
							
					}
				}
				// The actor's screen position is world position (vars[22], vars[23]) minus the
				// camera (vars[16], vars[17]). It is set only after the scene objects above, so
				// their collision tests use the previous paint's value.
				actors.x = vars[22] - vars[16];
				actors.y = vars[23] - vars[17];
				graphics.setClip(0, 0,WIDTH,HEIGHT);	
				drawPixelBuffer(graphics, controller, actors.x - (controller.width >> 1), actors.y - (controller.height >> 1));
		
				// 绘制角色当前帧的各个切片
				Image actorImage = images[31];
				DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
				boolean flipped = actors.flipped;
				// Each frame is a run of 4-byte slices: clip index, attribute bits, signed x
				// offset, signed y offset. The clip index is shifted left by 2 because the clips
				// table also holds 4 unsigned bytes per entry (x, y, width, height). For example,
				// clip index 3 reads clips[12..15].
				byte[] frameData = actors.frames[actors.frame];
				for (int p = 0; p < frameData.length; p += 4) {
					int clip = (frameData[p] & 0xff) << 2;
					int attr = frameData[p + 1] & 0xff;
					int srcX = actors.clips[clip] & 0xff;
					int srcY = actors.clips[clip + 1] & 0xff;
					int clipW = actors.clips[clip + 2] & 0xff;
					int clipH = actors.clips[clip + 3] & 0xff;
					boolean flipX = flipped;
					boolean flipY = false;
					// When the actor faces the other way, the slice offset is mirrored around
					// actors.x. Attribute bit 0 flips the slice again relative to that facing, and
					// bit 1 flips it vertically.
					int drawX = actors.x + (flipped ? -frameData[p + 2] : (int) frameData[p + 2]);
					int drawY = actors.y + frameData[p + 3];
					if ((attr & 1) != 0) {
						flipX = !flipped;
					}
					if ((attr & 2) != 0) {
						flipY = true;
					}
					int transform = 0;
					if (flipX) {
						transform = DirectGraphics.FLIP_HORIZONTAL;
						drawX -= clipW;
						// DirectGraphics mirrors the whole image, so the source rectangle is
						// mirrored too, and the slice is anchored from its other edge. For
						// example, with an image 100 wide and a clip at x=10, width 20, the
						// mirrored source starts at 100-10-20=70.
						srcX = actorImage.getWidth() - srcX - clipW;
					}
					if (flipY) {
						transform |= DirectGraphics.FLIP_VERTICAL;
						drawY -= clipH;
						srcY = actorImage.getHeight() - srcY - clipH;
					}
					// Slices entirely above or below the screen are skipped. Partly visible ones
					// are trimmed vertically by moving srcY and shrinking clipH. For example,
					// drawY=-5 with clipH=20 gives srcY+5, clipH=15 and drawY=0. Horizontal
					// overflow is left to the clip.
					if (drawY + clipH >= 0 && drawY < HEIGHT) {
						// 裁掉屏幕上下以外的部分
						if (drawY < 0) {
							srcY += 0 - drawY;
							clipH -= 0 - drawY;
							drawY = 0;
						} else if (drawY + clipH > HEIGHT) {
							clipH = HEIGHT - drawY;
						}
						if (transform == 0) {
							graphics.setClip(drawX, drawY, clipW, clipH);
							graphics.drawImage(actorImage, drawX - srcX, drawY - srcY, Graphics.TOP|Graphics.LEFT);
						} else {
							graphics.setClip(drawX, drawY, clipW, clipH);
							directGraphics.drawImage(actorImage, drawX - srcX, drawY - srcY, Graphics.TOP|Graphics.LEFT, transform);
						}
					}
				}
	
				if (backgrounds != null) {
					graphics.setClip(0, 0,WIDTH,HEIGHT);
					int x = 0;
					int y = 0;
					for (int i = 0; i < backgrounds.length; i++) {
						// Overlay i of the current scene is placed at the pair
						// hotspots[vars[13]][2i], [2i+1]. The row for vars[13] must exist and hold
						// two entries per background image.
						x = hotspots[vars[13]][i << 1] - vars[16];
						y = hotspots[vars[13]][(i << 1) + 1] - vars[17];
						// An overlay is drawn only when the actor's y is not below its bottom
						// edge, so it covers the actor standing behind it. Because it is drawn
						// after the actor slices, this gives a simple depth order.
						if (actors.y <=(y + backgrounds[i].getHeight())) {
							int width = backgrounds[i].getWidth();
							int height = backgrounds[i].getHeight();
							// 是否在屏幕内
							boolean visible;
							if (width > 0 && height > 0) {
								int right = width + x;
								int bottom = height + y;
								// An image counts as visible when it starts left of and above the
								// screen's far edges and ends past 0 on both axes. The right < x
								// and bottom < y alternatives can only hold if the sum overflows.
								visible = WIDTH > x && HEIGHT > y && (right < x || right > 0) && (bottom < y || bottom > 0);
							} else {
								visible = false;
							}
							if (visible)
								graphics.drawImage(backgrounds[i], x, y, 0);
						}			
					}
				}	

				if (!flags[0]) {
					graphics.setClip(0, 0, WIDTH, HEIGHT);
					graphics.setFont(font);
					graphics.setColor(0xffffff);
					graphics.drawString("菜单", 1, HEIGHT - font.getHeight(), 0);
				} else {
					// 绘制菜单
					int menu_w3 = images[32].getWidth();
					int menu_x = (WIDTH - menu_w3) >> 1;
					int menu_h3 = images[32].getHeight() / 2;
					int menu_y3 = HEIGHT - menu_h3 - 15;
					graphics.setClip(menu_x, menu_y3, menu_w3, menu_h3);
					graphics.drawImage(images[32], menu_x, menu_y3, 0);
					graphics.setClip(menu_x + vars[29] * 41, menu_y3, 41, 23);
					graphics.drawImage(images[32], menu_x, menu_y3 - 23, 0);
					// 绘制子菜单
					graphics.setClip(0, 0, WIDTH, HEIGHT);
					switch (vars[29]) {
					case MENU_MAIN:
						graphics.setColor(0x555555);
						graphics.fillRoundRect(16, 47, 144, 113, 10, 10);
						graphics.setColor(0x000000);
						graphics.drawRoundRect(16, 47, 144, 113, 10, 10);
						// The icon index is 35+vars[4], so images 35 onward must cover every value
						// of vars[4].
						graphics.drawImage(images[35 + vars[4]], 52 + ((103 - images[35 + vars[4]].getWidth()) / 2), (47 + 70) + ((font.getHeight()  -  images[35 + vars[4]].getHeight()) / 2), 0);									
						drawOutlinedText(graphics, texts[38], 16+5, 87, 0, 0xe6e6e6);
						drawOutlinedText(graphics, texts[39], 16+5, 117, 0, 0xe6e6e6);
						graphics.setColor(0x550000);
						graphics.fillRect(55, 86 + (font.getHeight() - 9) / 2, 101, 10);
						graphics.setColor(0x220000);
						graphics.drawRect(55, 86 + (font.getHeight() - 9) / 2, 101, 10);	
						// itemCounts has 3 entries, so only vars[4] from 1 to 3 shows a count.
						if (vars[4] == 1 || vars[4] == 2 || vars[4] == 3) {
							drawNumber(graphics, itemCounts[vars[4] - 1], 96, 142);
						}

						drawIcon(graphics, 0, 56, 87 + (font.getHeight() - 9) / 2, vars[2]);
						drawStatusBar(graphics, 16 + 4, 51);
					break;
					case MENU_EQUIP:
						drawMenuPanel(graphics, 0, ammo, menuState[1]);
					break;
					case MENU_ITEM:
						drawMenuPanel(graphics, 1, items, menuState[1]);
						
					break;
					case MENU_SETTING:
						int s = menuState[1];		
						// sys_0, sys_1 and sound_ load together, keyed on images[44]. The
						// highlight rows in sys_1 are 18 pixels tall, and row s is shown.
						if (images[44] == null) {
							for (int i = 0; i < 2; i++) {
								images[i + 44] = loadImage("/sys_" + i + ".png");
							}
							images[64] = loadImage("/sound_.png");
						}
						int xt = (WIDTH - images[44].getWidth()) >> 1;
						int yt = (HEIGHT - images[44].getHeight()) >> 1;
						graphics.drawImage(images[44], xt, yt, 0);
						graphics.setClip(xt + 3, yt + 3 + s * 18, 63, 18);
						graphics.drawImage(images[45], xt + 3, yt + 3, 0);
						// 循环音开关
						graphics.setClip(xt + 40, yt + 3 + 54, 17, 20);
						graphics.drawImage(images[64], xt + 40 - 17 * vars[41], yt + 3 + 54, 0);
						break;
					}
					// 返回文字
					graphics.setClip(0, 0, WIDTH, HEIGHT);
					graphics.setColor(0xffffff);
					graphics.setFont(font);
					graphics.drawString("返回", WIDTH - 1 - (font.charWidth('字') << 1), HEIGHT - font.getHeight(), 0);
				}				
				
				// The bubble is a 10x14 frame 65 pixels above the actor's position, and vars[35]
				// picks the frame.
				if (flags[2]) {
					graphics.setClip(0, 0, WIDTH, HEIGHT);
					graphics.setClip(actors.x - 5, actors.y - 65, 10, 14);
					graphics.drawImage(images[54], actors.x - 5 - vars[35] * 10, actors.y - 65, 0);
				}
				
				if (flags[3]) {
					graphics.setClip(0, 0, WIDTH, HEIGHT);
					int type = vars[33];
					int x = 5;
					graphics.setColor(0x000000);
					graphics.fillRoundRect(x, 123, WIDTH - 5 - x, 60, 10, 10);
					graphics.setColor(0xdddddd);
					graphics.fillRoundRect(x + 1, 124, WIDTH - 7 - x, 58, 10, 10);				
					typeTextDown(graphics, x + 2, 125, WIDTH - 9 - x, 56, 0, 0xdddddd, 8);
				
					// A type of -1 shows no portrait. Type 0 sits on the right, other types on the
					// left, and each portrait is cached in slot 48+type.
					if (type != -1) {
						if (images[48 + type] == null) {
							images[48 + type] = loadImage("/s" + type + ".png");
						}
						int tx = 0;
						if (type == 0) {
							tx = WIDTH - x - images[48 + type].getWidth() - 10;
						} else {
							tx = x + 10;
						}
						int ty = 123 - images[48 + type].getHeight();
						graphics.setClip(0, 0, WIDTH, HEIGHT);
						graphics.drawImage(images[48 + type], tx, ty, 0);
					}
				} else if (flags[27]) {
					graphics.setClip(0, 0, WIDTH, HEIGHT);
					if (images[58] == null) {
						images[58] = loadImage("/titlebg.png");
					}
					graphics.drawImage(images[58], 0, 0, 0);
					// 绘制剧情
					drawTextPage(graphics, 3, 3, 0);
				}
			
			
				break;	
				
			case 7:
				// On the first paint with vars[65] at 0 only the background is filled. Later
				// paints draw the progress bar.
				if (vars[65] == 0) {
					graphics.setColor(0x242123);
					graphics.fillRect(0, 0, WIDTH, HEIGHT);
					vars[65] = 1;  
				}else if(vars[65] == 1){
					drawLoadingBar(graphics, state[7]);            //进度条
				}
				break;


		    case 8:
			    paintGame(graphics);
			    break;
			     

			case 9:
				graphics.setColor(0xae3838);
				graphics.fillRect(0, 0, WIDTH, HEIGHT);
				if (images[59] != null) {
					graphics.drawImage(images[59], (WIDTH - images[59].getWidth()) >> 1, (HEIGHT - images[59].getHeight()) >> 1, 0);
				}
				break;
			case 10:
				drawLoadingBar(graphics, state[7]);            //进度条
				break;
			case 11:	
				if (images[66] == null) {
					images[66] = loadImage("/end.png");
				}
				graphics.setColor(0x000000);
				graphics.fillRect(0, 0, WIDTH, HEIGHT);			
				graphics.drawImage(images[66], (WIDTH - images[66].getWidth()) >> 1, 3,0);
				typeTextUp(graphics, 0, 113, 176, 98, 0xffffff, 0, 8);			
				break;		
							
			default:	
		
				break;
			}
			// Drawn after the substate switch, the popup covers everything in state 2. It takes
			// priority over the bottom text box.
			if (flags[26]) {
				graphics.setClip(0, 0, WIDTH, HEIGHT);
				graphics.setColor(0x000000);
				graphics.fillRoundRect(28, 74, 120, 60, 10, 10);
				graphics.setColor(0xdddddd);
				graphics.fillRoundRect(29, 75, 118, 58, 10, 10);
				graphics.setColor(vars[45]);
				graphics.drawString(texts[50], (WIDTH - font.stringWidth(texts[50])) >> 1, (HEIGHT - font.getHeight()) >> 1, 0);
			} else if (flags[4]) {
				// 绘制底部文本框
				graphics.setClip(0, 0, WIDTH, HEIGHT);
				graphics.setColor(0x000000);
				graphics.fillRoundRect(5, 118, WIDTH - 10, 60, 10, 10);
				graphics.setColor(0xdddddd);
				graphics.fillRoundRect(5 + 1, 118 + 1, WIDTH - 10 - 2, 58, 10, 10); 
				typeTextDown(graphics, 5 + 2, 118 + 2, WIDTH - 10 - 4, 56, 0, 0xdddddd, 8); 
			}
			break;
		case 3:
			paintMenu(graphics);
			break;
		case 4:
			break;
		case 5:
			// The first paint only tries the load and draws nothing. If loading fails, backImage
			// stays null and the load is tried again on every paint.
			if(backImage == null){
				try{
					backImage = Image.createImage("/kefu.png");
				}catch(Exception ex){
				}

			} else{
				graphics.drawImage(backImage, 0, 0, 0);
			}
			graphics.setClip(0, 0, getWidth(), getHeight());
			graphics.drawString("返回", getWidth() - 1 - (font.charWidth('国') << 1), getHeight() - (font.charWidth('国') << 1) , 0);				
			break;				
		case 6:
			graphics.setClip(0, 0, WIDTH, HEIGHT);
			// centerImage must be set before state 6 is entered.
			graphics.drawImage(centerImage, (WIDTH - centerImage.getWidth()) >> 1, (HEIGHT - centerImage.getHeight()) >> 1, Graphics.TOP|Graphics.LEFT);
			break;
		default:
			break;
		}	
		
	}

	
}
