import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Game state lives in static arrays indexed by fixed slot numbers (tags, switches and imageList
 * each hold 100), so a slot's meaning comes only from the methods that read and write it.
 */
public final class GameCanvas extends Canvas implements Runnable{		
	private static int[] timerMark = new int[13];
	private static int[] tags=new int[100];
	private static String[] texts=new String[100];
	private static boolean[] switches=new boolean[100];
	private static Image[] imageList=new Image[100];
	private static Random random=new Random();
	private Thread thread;
	private static Font font=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL );
	private static int[] menuCounter=null;
	private static StringBuffer sb=new StringBuffer();
	private static String[] message;
	private static int[] texCounter=null;
	private static Actor hero = new Actor();
	private static String[][] enemyPic={
		{"/m0-0.png","/m0-1.png"},
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		{"/m8-0.png"},
		null,
		null,
		null,
		{"/m12-0.png","/m12-1.png"},
		{"/m13-0.png","/m13-1.png","/boshi.png"},
		null,
		null};
	private static Image[] imagesBackground;
	private static int[] bulletBox=new int[5];
	private static int[] weaponBox=new int[3];
	private static int[] scenarios;
	private static int[] frames;
	private static int timerForEnemyReLife=0;
	private static boolean flag_gun_fire=false;
	
	/**
	 * Each call moves texCounter[5] by a fixed step from the font height (a height of 16 gives 2).
	 * A font shorter than 8 gives a step of 0, so the text never moves.
	 */
	private static void handleAlpha(){//advances the scrolling of the message text
		// Once the last lines are on screen, the text scrolls up to 208+3*height and stays there.
		// Before that, passing 208+height snaps back to 208 and advances the first shown line in
		// texCounter[2].
		if(texCounter[2]+texCounter[8]>message.length-1){
			texCounter[5]+=font.getHeight()/8;
			if(texCounter[5]>208+3*font.getHeight()){
				texCounter[5]=208+3*font.getHeight();
				return;
			}
		}else{
			texCounter[5]+=font.getHeight()/8;
			if(texCounter[5]>208+font.getHeight()){
				texCounter[5]=208;
				texCounter[2]++;
			}
		}
	}
	
	/**
	 * Returns true on every times-th call and resets the count in timerMark[7]. timerMark[8] is 1
	 * while counting and 0 on the call that fires. With times of 1 or less, every call fires.
	 */
	private static boolean timeSketch(int times, int interval) {
		timerMark[0+7]++;
        timerMark[8] = 1;
        if (timerMark[0+7] >= times) {
            timerMark[8] = 0;
            timerMark[0+7] = 0;
            return true;
        }
        return false;
    }

	/**
	 * With limit 3, this returns true on the 3rd, 6th, 9th call and so on. The counter is shared
	 * by every caller.
	 */
	private static boolean checkNum(int limit, int interval) {
        if (++timerForEnemyReLife >= limit) {
            timerForEnemyReLife = 0;
            return true;
        }
        return false;
    }
	//weapon switching and attacking by the keys held in timerMark[2]
	private static void handleWeaponKeys(){
		// Bit 0x400 flips between switching mode and firing mode. While firing mode is on, or bit
		// 0x10000 is held, the branch below attacks instead of switching.
		if((timerMark[2]&0x400)!=0){
			flag_gun_fire=!flag_gun_fire;
		}
		if((timerMark[2]&0x10000)==0&&!flag_gun_fire){
			if((timerMark[2]&0x2000)!=0){//previous owned weapon
				// Searches down from the current weapon for one with bulletBox above 0. The search
				// always skips the current weapon. If none is found, nothing changes.
				for(int i=tags[4];i>=0;i--){
					if(tags[4]!=i&&bulletBox[i]>0){
						// tags[4] must be set between these two calls: the release ignores it, and
						// the load picks images by it.
						releaseAllWeapons();
						tags[4]=i;
						loadAllWeapons();
						return;
					}
				}
				return;
			}
			if((timerMark[2]&0x4000)!=0){//next owned weapon
				for(int i=tags[4];i<5;i++){
					if(tags[4]!=i&&bulletBox[i]>0){
						releaseAllWeapons();
						tags[4]=i;
						loadAllWeapons();
						return;
					}
				}
			}
		}else if(tags[8]==0){//attack; weapons 1-3 use up ammunition
			boolean canAttack=true;
			if(tags[4]==1||tags[4]==2||tags[4]==3){
				// Weapons 1 to 3 keep their ammunition in weaponBox[tags[4]-1]. Weapons 0 and 4
				// always attack.
				if(weaponBox[tags[4]-1]>0){
					weaponBox[tags[4]-1]--;
					if(weaponBox[tags[4]-1]<0){
						weaponBox[tags[4]-1]=0;
					}
				}else{
					canAttack=false;
				}
			}
			if(canAttack){
				doMonsterAtt(1);
				tags[8]=1;
				tags[9]=0;
			}
		}
	}
	/**
	 * Clears every imageList slot that loadAllWeapons can fill (7-18), so each switch starts from
	 * no weapon images.
	 */
	private static void releaseAllWeapons(){
		for(int i=0;i<2;i++){
			imageList[i+7]=null;
			imageList[i+9]=null;
			imageList[i+9+8]=null;
		}
		for(int i=0;i<3;i++){
			imageList[i+13]=null;
		}
		imageList[11]=null;
		imageList[12]=null;
		System.gc();
	}
	private static void loadAllWeapons(){
		switch(tags[4]){
			case 0:
				for(int i=0;i<2;i++){
					imageList[i+7]=loadImage("/knife"+i+".png");
				}
				break;
			case 1:
				for(int j=0;j<2;j++){
					imageList[j+9]=loadImage("/gun"+j+".png");				
				}
				imageList[17] = loadImage("/light0.png");
				break;
			case 2:
				imageList[11] = loadImage("/m_16.png");
				imageList[17+1] = loadImage("/light1.png");
				break;
			case 3:
				imageList[12] = loadImage("/m_60.png");
				imageList[17+1] = loadImage("/light1.png");
				break;
			case 4:
				for(int i=0;i<3;i++){
					imageList[i+13]=loadImage("/ax"+i+".png");
				}
				break;
			default:
				break;
		}
	}
	private static void releaseAll(){
		imageList[57]=null;//bloody screen
		imageList[47]=null;//blood
		imageList[46]=null;//ghost
		imageList[6]=null;
		for(int i=0;i<4;i++){ 
			imageList[i+19]=null;
		}
		releaseAllWeapons();
		System.gc();
	}
	private static void loadBackground(){						
		imageList[25+2+4]=null;
		imageList[32]=null;
		imageList[43]=null;
		imageList[54]=null;
		imageList[27]=null;
		//release the background images of the previous scene
		if(enemyPic[tags[13]]!=null){
			for(int i=0;i<imagesBackground.length;i++){
				imagesBackground[i]=null;
			}
			imagesBackground=null;
		}
		System.gc();
		imageList[57]=loadImage("/hurt.png");//bloody screen
		imageList[47]=loadImage("/blood.png");//blood
		imageList[46]=loadImage("/ghosthead.png");//ghost
		imageList[6]=loadImage("/battlebottom.png");
		loadAllWeapons();
		// Scene type 2 has four images in slots 19-22, and other types have three. releaseAll
		// clears all four either way.
		if(tags[5]==2){
			for(int i=0;i<4;i++){
				imageList[i+19]=loadImage("/"+tags[5]+""+i+".png");
			}
		}else{
			for(int i=0;i<3;i++){
				imageList[i+19]=loadImage("/"+tags[5]+""+i+".png");
			}
		}
		// Sets tags[36], tags[37] and tags[38] for the scene type. An unlisted tags[5] keeps the
		// previous values.
		switch(tags[5]){
		case 0:tags[2+34]=500;tags[2+35]=31;tags[2+36]=2;break;
		case 1:tags[2+34]=400;tags[2+35]=21;tags[2+36]=2;break;
		case 2:tags[2+34]=400;tags[2+35]=41;tags[2+36]=3;break;
		case 3:tags[2+34]=400;tags[2+35]=11;tags[2+36]=2;break;
		case 4:tags[2+34]=700;tags[2+35]=61;tags[2+36]=5;break;
		case 5:tags[2+34]=400;tags[2+35]=51;tags[2+36]=4;break;
		case 6:tags[2+34]=1000;tags[2+35]=71;tags[2+36]=6;break;
		default:break;			
		}
		// Must run after the switch. It resets the enemy's remaining value tags[30] from the new
		// tags[36].
		tags[34-4]=tags[36];
	}
	private static void doMonsterAtt(int enemy){//0: the monster hits the player, otherwise the player hits the monster
		if(enemy==0){//monster attack the player
			if (tags[3] > 0) {
				// Damage is (tags[37] + 0..10)/2; with tags[37]=31 that is 15 to 20. tags[3]
				// absorbs hits first, and tags[2] drops only once tags[3] is already 0. Damage
				// beyond what tags[3] holds is not carried over.
				tags[3]-=(tags[37]+Math.abs(random.nextInt()%11))/2;
                if(tags[3]<0){
                	tags[3]=0;
                } 
            }else {
            	tags[2]-=(tags[37]+Math.abs(random.nextInt()%11))/2;
            	Display.getDisplay(Main.midlet).vibrate(900);
                // Reaching 0 in tags[2] sets state 9 in tags[1].
                if(tags[2] <= 0){
                	tags[2] = 0;
                	tags[1]=9;
                }
            }			
		}else{//player attack on enemy
		    switch (tags[4]) {
	        	// Hit ranges: weapon 0 gives 5-10, 1 and 3 give 21-30, 2 gives 61-90, and 4 gives
	        	// 90-100. Any other value reuses the last tags[44].
	        	case 0:tags[44]=5+Math.abs(random.nextInt()%6);break;
	        	case 1:tags[44]=21+Math.abs(random.nextInt()%10);break;
	        	case 2:tags[44]=61+Math.abs(random.nextInt()%30);break;
	        	case 3:tags[44]=21+Math.abs(random.nextInt()%10);break;
	        	case 4:tags[44]=90+Math.abs(random.nextInt()%11);break;
	        	default:break;
        	}
		    if(tags[41]==1){
        	}
		    tags[34-4]-=tags[44];
            // Only a drop below zero counts. A value of exactly 0 leaves tags[1] and the stage in
            // tags[43] unchanged.
            if(tags[34-4]<0){//handle enemy death
            	tags[34-4]=0;
            	tags[1]=10;
	            switch(tags[43]){
	            	case 4:
	            		switches[14]=true;
	            		tags[43]=5;	            		
	            		switches[29]=true;
	            		break;
	            	case 8:
	            		loadMessages("/s7.dat");
	            		switches[29]=true;
	            		switches[1+16]=switches[1+17]=true;
	            		tags[43]=10;
	            		break;
	            	case 11:
	            		tags[43]=12;
	            		tags[1+48]=350;
	            		tags[50]=150;
	            		tags[51]=4;
	            		switches[29]=true;
	            		break;
	            	case 12:
            			// tags[47] counts hits in this stage. Each hit saves the old point from
            			// tags[49]/tags[50] into tags[63]/tags[64] before setting a new one. The
            			// third hit moves the stage to 13.
            			tags[2+45]++;
            			if(tags[2+45]==1){
            				tags[63]=tags[1+48];
            				tags[64]=tags[50];
            				tags[1+48]=250;
            				tags[50]=210;
            			}else if(tags[2+45]==2){
            				tags[63]=tags[1+48];
            				tags[64]=tags[50];
            				tags[1+48]=140;
            				tags[50]=110;
            			}else{
            				tags[63]=tags[1+48];
            				tags[64]=tags[50];
            				tags[1+48]=90;
            				tags[50]=195;
            				tags[51]=2;
            				tags[43]=13;
            				switches[30]=true;
            			}	            		
            			switches[29]=true;
	            		break;
	            	case 13:
	            		loadMessages("/s9.dat");
	            		switches[2+10]=true;
	            		tags[43]=14;
	            		// Every step below goes through collision checks, so a blocked step is
	            		// undone and the rest continue from there.
	            		movePlayer(3);
	            		movePlayer(3);
	            		movePlayer(3);
	            		movePlayer(3);
	            		movePlayer(3);
	            		movePlayer(3);
	            		movePlayer(3);
	            		movePlayer(3);
	            		movePlayer(3);
	            		movePlayer(2);
	            		movePlayer(2);
	            		movePlayer(3);
	            		movePlayer(3);
	            		movePlayer(3);
	            		movePlayer(3);
	            		movePlayer(2);
	            		movePlayer(2);
	            		movePlayer(2);
	            		movePlayer(2);
	            		movePlayer(3);
	            		movePlayer(3);
	            		movePlayer(3);
	            		movePlayer(3);
	            		movePlayer(1);
	            		setPlayerMode(1);
	            		tags[49]=290;
	            		tags[50]=380;
	            		tags[51]=2;
	            		switches[32]=true;
	            		switches[40]=true;
	            		tags[45+2]=0;
	            		break;
	            	case 14:
	            		switches[29]=true;
	            		imageList[55]=null;	            		
	            		break;
	            	case 15:
	            		if(switches[44]==true){
	            			switches[20]=true;
	            			tags[43]=16;
	            		}else{
	            			// tags[47] chooses the next point, and the fourth hit sets
	            			// switches[44]. The next death then moves the stage to 16.
	            			if(tags[45+2]==0){
	            				tags[63]=tags[1+48];
	            				tags[64]=tags[50];
	            				tags[1+48]=350;
	            				tags[50]=360;
			            		tags[51]=2;
			            	}else if(tags[45+2]==1){
			            		tags[63]=tags[1+48];
	            				tags[64]=tags[50];
			            		tags[1+48]=380;
	            				tags[50]=370;
			            		tags[51]=2;
			            	}else if(tags[45+2]==2){
	            				tags[63]=tags[1+48];
	            				tags[64]=tags[50];
	            				tags[1+48]=380;
	            				tags[50]=370;
			            		tags[51]=2;
			            	}else{
			            		switches[44]=true;
			            	}
			            	tags[45+2]++;
	            		}
	            		switches[29]=true;
	            		break;
	            	case 16:
	            		switches[20]=true;
	            		tags[43]=17;
	            		switches[29]=true;
	            		break;
	            	case 17:
	            		switches[29]=true;
	            		break;
	            	case 18:
	            		tags[43]=19;
	            		switches[22]=true;
	            		loadMessages("/s12.dat");
	            		switches[29]=true;
	            		imageList[67]=null;
	            		switches[42]=true;
	            		break;
	            	case 19:
	            		tags[43]=20;
	            		switches[22]=true;
	            		switches[29]=true;
	            		break;	            		
	            	default:
	            		break;
	            	}
            }
		}		
	}
	private static boolean detectIntersect(int x,int y){//collision detection for the player moving to (x,y)
		boolean flag_thing=false;
		int mx=-tags[16];//map scroll offset
		int my=-tags[17];
		int dx=x+mx;int dy=y+my;
		// frames holds five ints per segment (x1, y1, x2, y2, id), and scenarios holds four (x1,
		// y1, x2, y2). Array lengths must be multiples of these.
		for(int i=0;i<frames.length;i+=5){//i represent the number of shapes to be utilized
			//fetch the two end points of the segment
			int ax=frames[i]+mx;int ay=frames[i+1]+my;
			int bx=frames[i+2]+mx;int by=frames[i+3]+my;
			//distances between the point and the ends of the segment
			int a=approxDistance(dx,dy,ax,ay);
			int b=approxDistance(bx,by,dx,dy);			
			int d=approxDistance(ax,ay,bx,by);
			// Uses the triangle inequality. A point on the segment gives a+b equal to d, so a+b-d
			// measures how far off the line it lies. Here a slack of 3 counts as touching.
			if(a+b-d<=3){//3-within the range of about 3 points,hit
				flag_thing=true;
				tags[32]=frames[i+4];
				break;//break once the point is considered 
			}
		}
		if(flag_thing==false){
			switches[2]=false;
			tags[32]=-1;//nothing detected
		}else{
			// tags[35] stays -1 unless the scene and segment id match a case. switches[2] is set
			// only when a case assigned a value.
			tags[35]=-1;
			switch(tags[13]){
			case 0:
				switch(tags[32]){
				case 0:tags[35]=0;break;
				case 1:tags[35]=0;break;
				case 2:tags[35]=0;break;
				case 3:tags[35]=0;break;
				case 5:tags[35]=0;break;
				case 6:tags[35]=0;break;
				case 7:tags[35]=0;break;
				default:break;
				}
				break;
			case 1:
				switch(tags[32]){
				case 0:tags[35]=0;break;
				case 1:if(tags[43]==0){
					tags[35]=1;}
					break;
				}
				break;
			case 2:
				switch(tags[32]){
				case 0:tags[35]=0;break;
				}
				break;
			case 3:
				switch(tags[32]){
				case 0:tags[35]=0;break;
				case 1:if(tags[43]==15){
					tags[35]=1;}
					break;
				}
				break;
			case 4:
				switch(tags[32]){
				case 0:tags[35]=0;break;
				case 1:tags[35]=0;break;
				case 2:if(!switches[0+34]){
					tags[35]=1;}
					break;
				}
				break;
			case 5:
				switch(tags[32]){
				case 0:tags[35]=0;break;
				case 1:if(!switches[33]){
					tags[35]=1;}
					break;
				}
				break;
			case 6:
				switch(tags[32]){
				case 0:tags[35]=0;break;
				case 1:tags[35]=0;break;
				case 2:
					// The first contact with segment 2 in scene 6 only moves stage 5 to 6. The
					// next contact falls through to case 3 and sets tags[35] to 1.
					if(tags[43]==5){
	           			tags[43]=6;
	           			break;
					}else if(tags[43]==6){							
					}else{
						break;
					}
				case 3:
					tags[35]=1;break;
				default:break;
				}
				break;
			case 7:
				switch(tags[32]){
				case 0:tags[35]=0;break;
				case 1:tags[35]=0;break;
				}
				break;
			case 8:
				switch(tags[32]){
				case 0:tags[35]=0;break;
				case 1:tags[35]=0;break;
				case 2:tags[35]=0;break;
				}break;
			case 9:
				switch(tags[32]){
				case 0:tags[35]=0;break;
				case 1:if(tags[43]==7){
					tags[35]=1;}
					break;
				}
				break;
			case 10:
				switch(tags[32]){
				case 0:tags[35]=0;break;
				case 1:tags[35]=0;break;
				}
				break;
			case 11:
				switch(tags[32]){
				case 0:tags[35]=0;break;
				case 1:tags[35]=1;break;
				case 2:if(tags[43]==10){
					tags[35]=1;}
					break;
				}
				break;
			case 12:
				switch(tags[32]){
				case 0:tags[35]=0;break;
				case 1:tags[35]=0;break;
				case 2:tags[35]=0;break;
				}
				break;
			case 13:
				switch(tags[32]){
				case 0:tags[35]=0;break;
				case 1:tags[35]=0;break;
				}
				break;
			case 14:
				switch(tags[32]){
				case 0:tags[35]=0;break;
				case 1:if(tags[43]==20){
					tags[35]=1;}
					break;
				}
				break;
			case 15:
				switch(tags[32]){
				case 0:tags[35]=0;break;
				case 1:if(tags[43]==2){
					tags[35]=1;}
					break;
				}
				break;
			default:break;
			}
			if(tags[35]!=-1){
				switches[2]=true;
			}
		}
		switch(tags[13]){
		case 0:
			if(!switches[46]){	
				// These fixed areas are tested against tags[22]/tags[23], the last accepted
				// position, not the (x, y) being tried.
				if(judgePart(145,435,30,15,tags[22],tags[23])){
					tags[35]=1;
					switches[2]=true;
				}
			}
			break;
		case 2:
			if(!switches[47]){	
				if(judgePart(200,95,30,15,tags[22],tags[23])){
					tags[35]=1;
					switches[2]=true;
				}
			}
			break;
		case 4:
			if(!switches[50]){	
				if(judgePart(55,105,30,15,tags[22],tags[23])){
					tags[35]=1;
					switches[2]=true;
				}
			}
			break;
		case 7:
			if(!switches[48]){	
				if(judgePart(75,130,30,15,tags[22],tags[23])){
					tags[35]=1;
					switches[2]=true;
				}
			}
			break;
		case 10:
			if(!switches[49]){	
				if(judgePart(90,80,30,15,tags[22],tags[23])){
					tags[35]=1;
					switches[2]=true;
				}
			}
			break;
		case 13:
			if(!switches[51]){	
				if(judgePart(205,185,30,15,tags[22],tags[23])){
					tags[35]=1;
					switches[2]=true;
				}
			}
			break;
		default:break;
		}
		flag_thing=false;
		// Only these segments block movement. frames segments only report what was touched, in
		// tags[32], tags[35] and switches[2].
		for(int i=0;i<scenarios.length;i+=4){//i represent the number of shapes to be utilized
			int ax=scenarios[i]+mx;int ay=scenarios[i+1]+my;//starting point
			int bx=scenarios[i+2]+mx;int by=scenarios[i+3]+my;
			//distances between the point and the ends of the segment
			int a=approxDistance(dx,dy,ax,ay);
			int b=approxDistance(bx,by,dx,dy);			
			int d=approxDistance(ax,ay,bx,by);
			//blocked on the segment or close to one of its ends
			if(a+b-d<=0||a<=4||b<=4){
				flag_thing=true;
				break;
			}
		}		
		return flag_thing;
	}
	/**
	 * tags[18]/tags[19] take the move first, and the check runs on them. tags[22]/tags[23] follow
	 * only when the move is not blocked. Steps are 1 (-3,-4), 2 (+3,+4), 3 (-4,+2) and 4 (+4,-2).
	 */
	private static void movePlayer(int direction){
		if(direction==1){
			tags[18]-=3;tags[19]-=4;
			if(detectIntersect(tags[18],tags[19])){
				revertMove(direction);
				return;
			}
			if(switches[30]){
				if(tags[13]==0){
					if(!switches[31]){
						if(judgePart(120-tags[16], 200-tags[17], 60, 80, hero.xCor, hero.yCor)){
							switches[2]=true;
							tags[35]=1;
						}
					}
				}
			}
			
			tags[22]-=3;tags[23]-=4;
		}else if(direction==2){
			tags[18]+=3;tags[19]+=4;
			if(detectIntersect(tags[18],tags[19])){
				revertMove(direction);
				return;
			}
			tags[22]+=3;tags[23]+=4;
		}else if(direction==3){
			tags[18]-=4;tags[19]+=2;
			if(detectIntersect(tags[18],tags[19])){
				revertMove(direction);
				return;
			}
			tags[22]-=4;tags[23]+=2;
		}else if(direction==4){
			tags[18]+=4;tags[19]-=2;
			if(detectIntersect(tags[18],tags[19])){
				revertMove(direction);
				return;
			}
			tags[22]+=4;tags[23]-=2;
		}
	}
	
	
	/**
	 * Each case must be the exact opposite of the matching step in movePlayer, or a blocked move
	 * would leave the position shifted.
	 */
	private static void revertMove(int direction){//after conflict
		if(direction==2){
			tags[18]-=3;tags[19]-=4;
        }else if(direction==1){
        	tags[18]+=3;tags[19]+=4;
        }else if(direction==4){
        	tags[18]-=4;tags[19]+=2;
        }else if(direction==3){
        	tags[18]+=4;tags[19]-=2;
        }
	}
	
	/**
	 * Modes 1 to 4 set facing and pose pairs. Any other value leaves hero unchanged.
	 */
	private static void setPlayerMode(int mode){
		switch(mode){
		case 1:
			hero.mirrored=true;
			hero.mode=2;
			break;
		case 2:
			hero.mirrored=false;
			hero.mode=3;
			break;
		case 3:
			hero.mirrored=true;
			hero.mode=3;
			break;
		case 4:
			hero.mode=2;
			hero.mirrored=false;
			break;
		default:
			break;
		}
	}
}
