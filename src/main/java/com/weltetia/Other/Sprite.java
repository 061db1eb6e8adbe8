/*
 * Holds a map object's position, facing, animation and movement state, and marks its tile in a
 * shared byte map. The constructor turns tile coordinates into pixel offsets, loads the animation,
 * then attaches a Control and a movement Queue. Each frame, update lets the Control drive the
 * sprite while cancontrol is set and always advances the animation. paint draws it at its pixel
 * offset plus the caller's origin. setMap, setPlace, setBlockFree and restoreMap keep the map cell
 * at (cx,cy) in step with whether the sprite blocks.
 */
package com.weltetia.Other;

import com.game.Engine.Graphics;

public class Sprite{

    public static int TRANS_MIRROR;
    public static int TRANS_MIRROR_ROT180;
    public static int TRANS_ROT180;
    public static int TRANS_NONE;

    public Animation animation=null;

    public boolean trigger; //触发
    public byte tt; //触发方向
    public byte lt; //原方向

    public boolean free; //对像是否自由通行

    public short tx,ty; //当前时操作对像的坐标
    public short cx,cy; //当前格子坐标
    public short lx,ly; //对像自身坐标
    public short bx,by;
    public short nx,ny,llx,lly; //下一个位置坐标,原点坐标
    public byte cstep; //移动步数
    /**
     * Sprite size in pixels, as given to the constructor.
     */
    public int spritewidth,spriteheight;

    /**
     * Row-major tile map shared with Control; a cell index is cy*mapwidth+cx.
     */
    public byte[] mapblock; //地图数据
    public int mapwidth,mapheight;

    public short count; //当前序列索引
    public Queue serial; //序列,包括移动路径序列，动画序列
    public boolean over; //当前序列是否结束

    public boolean visible=true;
    public boolean sign; //是否填充地图
    public boolean sfree=false;
    public boolean move; //是否可移动    
    public boolean auto=true; //是否自动触发
    public boolean cancontrol=true;
    public boolean still; //对像是否站立
    public String imagename; //对像图像文件名

    public boolean follow; //跟随事件
    public boolean backward;

    public byte uface=-1; //对面事件对像方向，用于显示对话时，停止对像

    public byte range; //区域范围

    public int index; //ID index,与地图块对应
    public String name;

    /**
     * state and turn mirror what was last sent to the animation, so setState and setTurn skip
     * repeat calls.
     */
    private byte state;
    private byte turn;
    public byte fcount; //文件编号

    public int offsetx; //实际偏移
    public int offsety;

    public byte cturn,
        lturn;
    public byte cspeed;
    public byte aspeed;
    public byte astep=1;
    public byte isStill=0;
    public byte oldStill=-1; //旧状态

    public byte frame;
    public byte uface_frame=-1;
    public byte ani_off=0;
    public String m_AniName;

    private Control control;
    /**
     * Control must already be set, because initializeMap is called on it right away.
     */
    public void setMap(int width,int height,byte[] map) {
            mapwidth = width;
            mapheight = height;
            mapblock = map;
            control.initializeMap(this);
    }

    public void setMap(int width, int height, short _llx, short _lly, byte[] map) {
            setMap(width, height, map);
            llx = _llx;
            lly = _lly;
    }

    /**
     * Adds or removes index+7 in the current cell only when the free flag actually changes. Repeat
     * calls with the same value leave the map untouched.
     */
    public void setBlockFree(boolean _free){
            System.out.println(index+"  "+_free);
            if(free!=_free){
                    free=_free;
                    if(_free){
                            mapblock[cy*mapwidth+cx]-=(index+7);
                    }else{
                            mapblock[cy*mapwidth+cx]+=(index+7);
                    }
            }
    }


    public Control getControl() {
            return control;
    }

    /**
     * Derives the tile position from the pixel offset; offsetx 48 with a tile size of 16 gives bx
     * 3. It also resets the step counter.
     */
    public void setControl(Control control) {
            this.control = control;
            bx=(short)(offsetx/Info.TILED_SIZE);
            by=(short)(offsety/Info.TILED_SIZE);
            cstep=0;
    }


    /**
     * Restarts the sequence from entry 0 and clears the over and move flags.
     */
    public void setSerial(Queue serial) {
            this.serial = serial;
            over=false;
            move=false;
            count=0;
    }

    /**
     * Carries the old animation's state and direction over to the new one. With no prior animation
     * both start at 0. The image file name comes from Tool.GetMappingSp2ToPng.
     */
    public void setAnimationFile(String ani){
            int curstate=0;
            int curturn=0;
            if(animation!=null){
                    curstate=animation.m_CurState;
                    curturn=animation.m_Curturn;
                    animation.Release();
                    animation=null;
            }
            m_AniName=ani;
            animation=new Animation("/ani/"+m_AniName+".sp2","/ani/"+Tool.GetMappingSp2ToPng(m_AniName),true);
            animation.SetState(curstate);
            animation.SetDiraction(curturn);
    }

    /**
     * Records the trigger direction in tt and the facing at that moment in lt.
     */
    public  void trigger(int turn){
            trigger=true;
            tt=(byte)turn;
            lt=cturn;
    }

    /**
     * Removes this sprite's index+7 mark from its current cell unless it is free.
     */
    public void restoreMap() {
            if (!free)
                    mapblock[cy * mapwidth + cx] -= (index + 7);
    }

    /**
     * 设置位置
     * @param x int
     * @param y int
     * @param turn byte
     */
    public void setPlace(int x,int y,byte turn){
            // The old cell is unmarked before moving, then initializeMap works from the new pixel
            // offset.
            restoreMap();
            offsetx=x*Info.TILED_SIZE;
            offsety=y*Info.TILED_SIZE;
            control.initializeMap(this);

            //设置当前方向
            lturn=cturn;
            cturn=turn;
             animation.SetDiraction(cturn);
            lturn=this.turn;
            this.turn=turn;
    }

    public void backward(){
            backward=true;
    }

    /**
     * 设置方向
     * @param turn byte
     */
    public void setTurn(byte turn){
            if(turn!=this.turn){
                            animation.SetDiraction(turn);
                    lturn=this.turn;
                    this.turn=turn;
            }
    }

    public byte getTurn(){
            return this.turn;
    }

    public byte getState(){
            return this.state;
    }

    /**
     * 设置状态
     * @param state byte
     */
    public void setState(byte state){
            if(state!=this.state){
                    this.state=state;
                    animation.SetState(state);
            }
    }

    /**
     * Clears both trigger directions to -1, switches the animation state, and faces direction 0.
     */
    public  void setAnimation(int ani){
                    lt=-1;
                    tt=-1;
                    this.setState((byte)ani);
                    this.setTurn((byte)0);
    }

    public void setSpeed(byte speed){
            this.aspeed=speed;
    }

    public short value;

    /**
     * 创建对像
     * @param index int
     * @param name String
     * @param mapx int
     * @param mapy int
     * @param turn byte
     * @param state byte
     * @param cspeed byte
     * @param aspeed byte
     * @param animation String
     * @param image String
     * @param control Control
     * @param serial Queue
     * @param range byte
     * @param action Object[]
     * @param sprwidth int
     * @param sprheight int
     */
    public Sprite(int index,String name,
            int mapx,int mapy,byte turn,
            byte state,byte cspeed,byte aspeed,
            String animation,
            String image,
            Control control,
            Queue serial,byte range,Object[] action,int sprwidth,int sprheight) {
            try{
                    follow=false;
                    this.index=index;
                    this.name=name;
                    mapx*=Info.TILED_SIZE;
                    mapy*=Info.TILED_SIZE;
                    offsetx=mapx;
                    offsety=mapy;
                    cturn=turn;
                    lturn=turn;
                    oldStill=-1;
                    // cspeed and aspeed are indices into Info.SPEED_MOVE and Info.SPEED_ANI, not
                    // raw speeds.
                    this.cspeed=Info.SPEED_MOVE[cspeed];
                    this.aspeed=Info.SPEED_ANI[aspeed];
                    isStill=1;

                    // The animation must exist before setTurn and setState, because both call into
                    // it.
                    setAnimationFile(animation);
                    setTurn(turn);
                    setState(state);
                    imagename=image;

                    spriteheight=sprheight;
                    spritewidth=sprwidth;

                    // Must run after offsetx and offsety are set, since it derives bx and by from
                    // them.
                    setControl(control);
                    setSerial(serial);

                    this.range=range;
                    this.action=action;

                    this.control=control;
                    uface=-1;

                    frameend=false;
            }catch(Exception ex){
                    ex.printStackTrace();
            }
    }


    
     public Object[] action;
     public boolean frameend;

     HashCode hashcode=new HashCode();



	public void update(){
		// Only the Control move is gated by cancontrol; the animation frame advances regardless.
		if(cancontrol){
			//更新状态
			if(control!=null){
				control.update(this);
			}
		}
		if (animation != null) {
			animation.Update();
		}
	}

    /**
     * 绘制
     * @param g Graphics
     * @param x int
     * @param y int
     */
    public void paint(Graphics g,int x,int y){
                    // Draws nothing when visible is false or no animation is loaded.
                    if(visible){
                        if(animation!=null){
                            animation.DrawAnimation(g,offsetx+x,offsety+y);
                        }
                    }
    }

    public  void Release()
    {
            if(animation!=null)
            {
                    animation.Release();
                    animation=null;
            }
    }
}
