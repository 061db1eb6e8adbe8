/*
 * Runs an in-game shop stage that either sells items to the player or buys them back, depending on
 * the static buy flag. CreateResource must run before paint or Process, since it builds the
 * two-level Menu whose level 1 is the item list (vitem) and level 2 is the confirm list
 * (vconfirm). Process reads menu input; a confirmed choice moves gold in smanager.money and
 * changes goods through Resource. Items with a matching effect code fire a trigger command
 * instead. paint draws the main stage underneath, then the menu and a gold box. The menu calls
 * back into drawMenuItem for each item row.
 */
package com.weltetia.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;

import java.util.Vector;

public class S_Shop extends Framework implements IStageDraw{

    /**
     * Holds the two confirm entries filled from text entries 14 and 15; the first entry (select 0)
     * confirms the deal.
     */
    private Vector vconfirm=null; //确认选择
    /**
     * Level-1 menu data; in sell mode makeSellItem fills it, otherwise it holds whatever was put
     * in it before CreateResource.
     */
    public Vector vitem=new Vector();

    private Menu menu=null;

    private BaseImage m_gold;
    /**
     * Static and shared by every shop instance; true means buy mode, false means sell mode. It
     * must be set before CreateResource, which reads it.
     */
    public static boolean buy=true;

    /**
     * Gold amount named in the success message and granted by the queued money command after the
     * SMS exchange succeeds.
     */
    private final static int SMSMONEY=50000;

    private final static byte SMS_MONEY=21;

    /**
     * Goods kinds passed to Resource.getGoodsVector when building the sell list.
     */
    private static final short[] SELL_KINDS={
        0,1,2,3,4,
        5,6,7,10,11,
        12,13,14};

    /**
     * Returns true only for level-1 rows, meaning the row was drawn here. Level-2 rows return
     * false and are left to the menu.
     */
    public boolean drawMenuItem(Graphics g,int data,Object v,int x,int y){
        g.setClip(0,0,Info.SCREEN_WIDTH,Info.SCREEN_HEIGHT);
        boolean draw=false;

        // Vertical centring offsets for the two fonts. For example, a line height of 20 gives
        // Y1=(20-13)/2=3 and Y2=(20-14)/2=3.
        final int Y1=Math.abs(Info.MENU_LINE_HEIGHT-2-11)/2; //info  字体偏移
        final int Y2=Math.abs(Info.MENU_LINE_HEIGHT-2-12)/2; //menu 字体偏移

        // In buy mode the gold icon takes extra room, so the name is centred in a narrower span
        // (40 instead of 21).
        int buyoff=21; //名称绘制偏移

        if(menu.menu==1){
            draw=true;
            Item item=(Item)v;

            int a[]=Tool.drawIcon(g,x,y,item);

            if(buy){
                buyoff=40;
            }else{
                buyoff=21;
            }

            //画名称
            Tool.drawString(g,item.name,(Info.ST_MENU_WIDTH-(menu.getSlideWidth()+buyoff-a[2])-Tool.getStringWidth(item.name))/2+x,y);

            int icount=0;
            int ioff=0;

            //画金币，数量
            if(buy){
                icount=item.price; //价格
                ioff=12; //偏移一个字符
                m_gold.paint(g,0,Info.ST_MENU_WIDTH-menu.getSlideWidth()-m_gold.getWidth()-1+x,y+Y2);
            }else{
                // In sell mode the number shown is the unequipped count, so equipped copies are
                // never offered. It is clamped to 0 below.
                icount=item.count-item.equip;
                ioff=0;
            }

            if(icount<0)icount=0;
            //画数量
            Tool.drawNumber(g,"system_11",x+(Info.ST_MENU_WIDTH-menu.getSlideWidth()-ioff),y+Y1,icount,!buy,false);
        }else if(menu.menu==2){

        }
        return draw;
    }

    /**
     * Rebuilds vitem with goods of SELL_KINDS and drops any item whose copies are all equipped. It
     * runs again after each sale, so a sold-out item leaves the list.
     */
    private void makeSellItem(){
        Resource.getGoodsVector(SELL_KINDS,vitem,2);
        for(int i=0;i<vitem.size();i++){
            Item item=(Item)vitem.elementAt(i);
            if(item.count==item.equip){
                // The post-decrement cancels the loop's i++, so the element that shifts into slot
                // i is checked too.
                vitem.removeElementAt(i--);
            }
        }
    }

    /**
     * The menu and gold box are drawn only while the text manager allows control, so dialogs cover
     * the shop.
     */
    public void paint(Graphics g){
        Instance.m_instance.mainstage.paint(g);
        if(Instance.m_instance.smanager.text.canControl()){
            
            //画菜单
            if(menu.menu!=2){

                menu.paint(this,g,Info.ST_MENU_COUNT,Info.ST_MENU_WIDTH);
            }else{
                menu.paint(this,g,2,-1);
            }

            // Gold box is 96x18, inset 3 px from the right edge and 5 px from the top.
            final int width=96;
            final int height=18;
            final int x=3;
            final int y=5;
            
            //画用户金币
            Tool.drawRect(g,Info.SCREEN_WIDTH-x-width,y,width,height,Tool.RectRGB1);
            //画金币数量

            Tool.drawNumber(g,"system_11", Info.SCREEN_WIDTH-x-12-4,y+4,Instance.m_instance.smanager.money,false,false);
            //画金币图标
            if(m_gold!=null){
                m_gold.paint(g,0,Info.SCREEN_WIDTH-x-12-2,y+2);
            }

        }
    }

    public void CreateResource(){
        try{
            //创建菜单数据
            
            vconfirm=new Vector();
            // Index 0 is null, so menu levels 1 and 2 map to vitem and vconfirm.
            menu=new Menu(new Vector[]{null,vitem,vconfirm});
            menu.setAnimate(true);

            //创建金币图片
            m_gold=new BaseImage("/system/12.png",Info.GOLD_WIDTH,Info.GOLD_HEIGHT);

            //填充确认菜单
            Tool.fillMenu(vconfirm,
                new String[]{Tool.m_TextInfo[14],Tool.m_TextInfo[15]},null,null);

            // In sell mode the list is built after the menu reset.
            menu.reset();

            if(!buy){
                makeSellItem();
            }
        }catch(Exception ex){
            ex.printStackTrace();
            Tool.Error("S_Shop err:"+ex);
        }
    }

    public boolean loading(Graphics g){
        return true;
    }

    public boolean drawMenu(Graphics g,Vector menu){
        return false;
    }

    public boolean drawInfo(Graphics g,String data){
        return false;
    }

    public void ReleaseResource(){
        vconfirm=null;
        menu=null;
        m_gold=null;
    }

    /**
     * Result 3 on the item list leaves the shop through stage command (4,0). Result 2 on the
     * confirm list with select 0 carries out the deal; any confirm result 2 then returns to level
     * 1.
     */
    public void Process(){
        if(Instance.m_instance.smanager.text.canControl()){
            //处理菜单
            int result=menu.update();

            if(menu.menu==1){
                if(result==3){
                    Instance.m_instance.smanager.cmdSetStage(4,0);
                }
            }else if(menu.menu==2){
                if(result==2){
                    //选择确定
                    if(menu.select==0){
                        //物品
                        //检查金币数量
                        Item item=(Item)menu.getObject(1);
                        // Buying: gold is deducted only when setGoods returns false. A true return
                        // shows text entry 16 and keeps the gold. A matching buy effect skips the
                        // purchase entirely.
                        if(buy==true){
                            //购买物品
                            if(Instance.m_instance.smanager.money>=item.price){
                                //购买
                                if(!checkItemEffect(item,true)){
                                    if(!Resource.setGoods(item.index,1)){
                                        Instance.m_instance.smanager.money-=item.price;
                                    }else{
                                        Instance.m_instance.smanager.cmdText(-1,Tool.m_TextInfo[16],null,true);
                                    }
                                }else{
                                    menu.back(1);
                                    return;
                                }
                            }else{
                                //金钱不足，提示短信换取
                                Instance.m_instance.smanager.appendCommand(new String[]{"info","金钱不足，请换取！"},false);
                                // Queues a nested script. If the prompt returns 1, an SMS is sent.
                                // Success shows messages and grants SMSMONEY; failure shows an
                                // error. The three end commands close the two inner ifs and the
                                // outer one.
                                Instance.m_instance.smanager.appendCommand(new String[]{"ptext","1","41"},false);
                                Instance.m_instance.smanager.appendCommand(new String[]{"if","result=1"},false);
                                Instance.m_instance.smanager.appendCommand(new String[]{"sendmsg",""+SMS_MONEY,"1","0"},false);
                                Instance.m_instance.smanager.appendCommand(new String[]{"if","result=1"},false);
                                Instance.m_instance.smanager.appendCommand(new String[]{"info","发送成功！\\n得到"+SMSMONEY+"金"},false);
                                Instance.m_instance.smanager.appendCommand(new String[]{"info","请及时保存游戏。"},false);
                                Instance.m_instance.smanager.appendCommand(new String[]{"money",""+SMSMONEY},false);
                                Instance.m_instance.smanager.appendCommand(new String[]{"end"},false);
                                Instance.m_instance.smanager.appendCommand(new String[]{"if","result=0"},false);
                                Instance.m_instance.smanager.appendCommand(new String[]{"info","短信发送失败\\n无法换取！"},false);
                                Instance.m_instance.smanager.appendCommand(new String[]{"end"},false);
                                Instance.m_instance.smanager.appendCommand(new String[]{"end"},false);
                            }
                        }else{
                            //卖物品
                            if(!checkItemEffect(item,false)){
                                // The sale pays half price with integer division, so a price of 15
                                // yields 7 gold.
                                Instance.m_instance.smanager.money+=item.price/2;
                                Resource.setGoods(item.index,-1);
                                makeSellItem();
                            }else{
                                menu.back(1);
                                return;
                            }
                        }
                    }
                    menu.back(1);
                }
            }
        }
    }

    /**
     * Scans effect as (code, value) pairs at even indices. Code 65 matches when buying and 66 when
     * selling. The first match queues a trigger with the paired value (effect {65,3} when buying
     * queues trigger "3") and returns true, which makes Process cancel the deal.
     */
    public boolean checkItemEffect(Item item,boolean buy){
        if(item.effect!=null){
            for(int j=0;j<item.effect.length;j+=2){
                if(item.effect[j]==65&&buy||
                    item.effect[j]==66&&!buy){
                    //触发
                    Instance.m_instance.smanager.appendCommand(new String[]{"trigger",""+(int)item.effect[j+1]},true);
                    return true;
                }
            }
        }
        return false;
    }

    
}
