/*
 * Keeps a scrolling, selectable menu over a Vector of Strings, Items or Characters. setObject
 * loads the entries and measures the widest one. update turns key presses into move calls or a
 * confirm or cancel result. paint sizes the visible window and draws the frame, scroll bar and
 * rows. The visible rows are the inclusive index range first..last, which calcRoll keeps around
 * select. m_size stays -1 until paint sets it from the row count. The IStageDraw passed to paint
 * can take over drawing the whole menu, single rows or the item info.
 */
package com.weltetia.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Manager;

import java.util.Vector;

public class CList
{
	/**
	 * Number of update calls per auto-repeat cycle while up or down is held: a move fires on the
	 * first call and then once every DELAY calls.
	 */
	private static final int DELAY = 5;
	private Vector list;
	/**
	 * first and last are both inclusive; drawBack draws rows from first through last.
	 */
	protected int first = 0;
	protected int last = 0;
	/**
	 * Index of the highlighted entry; move wraps it within the list size.
	 */
	public int select = 0;
	/**
	 * Rows in the window minus one, or minus two in tile mode where the heading takes a row.
	 */
	protected int m_size = -1;
	/**
	 * Auto-repeat counters, set back to 0 whenever their key is not pressed.
	 */
	private int downHold, upHold;
	public int posleft = 0;
	public int postop = 0;
	/**
	 * Drawing width, set by paint to at least max_width.
	 */
	private int lwidth = 0;
	private int m_nFrame = 0;
	private int max_width = 0;
	public boolean up = false;
	public boolean down = false;
	/**
	 * When true, drawBack highlights every row; paint clears it at the end of each frame, so it
	 * must be set again before each paint.
	 */
	public boolean all = false;
	private boolean m_isDrawIcon = true;
	private boolean m_isAutoSize = false;
	/**
	 * Tile mode shifts the rows down one line so that m_ListTileName sits above them as a heading.
	 */
	private boolean m_isTileMode = false;
	private boolean m_isAnimate = false;
	private boolean m_hideScroll = false;
	private String m_ListTileName = "";
	//动画效果
	boolean animate = false;
	/**
	 * Height in pixels drawn so far; it grows by LISTANIMATESTEP per frame while the open
	 * animation runs.
	 */
	int m_listheight = 0;
	/**
	 * Icon extents from Tool.drawIcon; index 2 is the horizontal text offset after the icon.
	 */
	int[] offset = new int[3];
	/**
	 * Row height used on the title stage, set in paint from the font height.
	 */
	public int menu_line_h = 0;
	/**
	 * Entry at select, or null for an empty list.
	 */
	protected Object object;
	
	private int m_sWidth;
	private int m_sHeight;
	
	private IStageDraw stage;

	public CList()
	{
		_reset();
	}
	
	/**
	 * Restores scroll, selection and draw flags to their defaults; list, animate, m_isAnimate,
	 * m_hideScroll and the tile name keep their values.
	 */
	public void _reset()
	{
		m_listheight = 0;
		first = 0;
		last = 0;
		select = 0;
		m_size = -1;
		downHold = 0;
		upHold = 0;
		posleft = 0;
		postop = 0;
		max_width = 0;
		m_nFrame = 0;
		all = false;
		up = false;
		down = false;
		object = null;
		m_isDrawIcon = true;
		m_isAutoSize = false;
		m_isTileMode = false;
		// The centering area defaults to the full screen; setWidth and setHeight override it.
		m_sWidth = Info.SCREEN_WIDTH;
		m_sHeight = Info.SCREEN_HEIGHT;
	}
	
	public Vector getObject()
	{
		return list;
	}
	
	/**
	 * Adopts the given Vector itself, which must not be null, and calls _reset first, so
	 * setTileMode, setDrawIcon and setAutoCount must be called after this to take effect.
	 */
	public void setObject(Vector list_m)
	{
		_reset();
		if(list != null)
		{
			list = null;
		}
		list = list_m;
		// last starts at the full size until paint narrows the window using m_size.
		last = list.size();
		StringBuffer name = new StringBuffer();
		for(int i =0;i<list.size();i++)
		{
			Object o = list.elementAt(i);
			int val;
			name.delete(0, name.length());
			if (o instanceof String)
			{
				name.append(((String) o));
				val = Tool.getStringWidth(name.toString());
			}
			else
			{
				// A non-String entry is cast to Item or else to Character, so any other type fails
				// here; its width includes the icon plus a one-pixel gap.
				name.append((o instanceof Item) ? ((Item) o).name : ((Character) o).name);
				val = (Info.ICON_WIDTH + 1) + Tool.getStringWidth(name.toString());
			}
			if (max_width < val)
				max_width = val;
		}
		max_width+=12;// 12 1身份标志+2名字间隙+1图片边框+(2+1)*2图片左右间隙+2文字间隙
		// Entries wider than the screen are clamped: with a 240-pixel screen, a width of 300
		// becomes 236.
		if (max_width > Framework.SCREEN_WIDTH)
			max_width = Framework.SCREEN_WIDTH - 4;
		if(list!= null && last >0)
		{
			object = list.elementAt(0);
		}
		calcRoll();
	}
	
	/**
	 * Slides the first..last window just far enough to contain select and updates the up and down
	 * arrow flags. Example with m_size 4: select 7 over window 0..4 gives last 7 and first 3;
	 * moving back to 2 then gives first 2 and last 6.
	 */
	public void calcRoll()
	{
		
		if (select < first)
		{
			first = select;
			last = first + m_size;// m_size每行选项总数
		}
		if (select > last)
		{
			last = select;
			first = last - m_size;
		}
		up = (first > 0);
		// down stays true while entries remain below last.
		down = (last < list.size() - 1);
	}

	public void setAnimate(boolean enable)
	{
		m_isAnimate = enable;
	}
	
	public void setWidth(int width)
	{
		m_sWidth = width;
	}
	
	public void setHeight(int height)
	{
		m_sHeight = height;
	}
	
	public void setTileMode(boolean enable,String tname)
	{
		m_isTileMode = enable;
		m_ListTileName = tname;
	}
	
	public void setDrawIcon(boolean enable)
	{
		m_isDrawIcon = enable;
	}
	
	/**
	 * 自动计算菜单条数
	 * @param enable
	 */
	public void setAutoCount(boolean enable)
	{
		m_isAutoSize = enable;
	}
	
	/**
	 * Returns 0 for no action, 1 after a move, 2 for confirm on a non-empty list and 3 for cancel.
	 * It returns 0 while the open animation runs. In the same frame confirm takes priority over
	 * cancel, and cancel over the arrow keys.
	 */
	public int update()
	{
		int ret = 0;
		if (animate)
		{
			return 0;
		}
		else
		{
			if ((Input.pressed(Input.confirm, false) || Input.pressed(
					Input.confirm1, false))
					&& list.size() > 0)
		    {
				Tool.isList = false;
				Input.clear();
				ret = 2;				
			}

			else if (Input.pressed(Input.cancel, false))
			{
				Tool.isList = false;
				Input.clear();
				ret = 3;
			}
			else
			{
				if (Input.pressed(Input.up, true))
				{
					upHold++;
					upHold %= DELAY;
				    if (upHold == 1)
				   {
					move(-1);
					return 1;
				   }
				}
				else
			      upHold = 0;
			    // Down is read only when up did not cause a move in this frame.
			    if (Input.pressed(Input.down, true))
			    {
				  downHold = (downHold + 1) % DELAY;
				  if (downHold == 1)
				  {
					  move(1);
					  return 1;
				   }
			     }
				else
				  downHold = 0;
			}
		}
		return ret;
	}
	
	/**
	 * Steps select with wraparound: with 6 entries, select 0 and offset -1 gives (0-1+6)%6 = 5,
	 * the last entry. The offset must not be below minus the list size, or the index becomes
	 * negative.
	 */
	public void move(int offset)
	{
		if (null == list)
		{
			return;
		}
		int r = list.size();
		if (r == 0)
			return;
		select = (select + offset + r) % r;
		object = list.elementAt(select);
		calcRoll();
	}
	
	/**
	 * 绘制滚动箭头和滚动条
	 * @param g
	 */
	public void drawDefArrow(Graphics g,int posleft,int postop,int width,int menu_h)
	{
		drawDefArrow(g,posleft,postop,width,menu_h,8,getSlideWidth());
	}
	
	/**
	 * Draws the up and down triangles and a scroll track at the right edge, but only when there
	 * are more entries than rows. A menu_h of -1 derives the height from m_size, and a width of -1
	 * uses lwidth. The thumb starts at select*(sh/size) and is sh/size plus the remainder tall: sh
	 * 100 with 7 entries gives a step of 14 and a thumb of 14+2=16.
	 */
	public void drawDefArrow(Graphics g,int posleft,int postop,int width,int menu_h,int arrow_w,int scroll_w)
	{
		int left = arrow_w;//小三角图宽度
		int rect = arrow_w;//小三角图大小		
		int lheight = menu_h;
		if (-1 == lheight)
		{
			lheight = (m_size + 1) * Info.MENU_LINE_HEIGHT;
		}
		// In tile mode the heading row is left out of the track.
		if(m_isTileMode)
		{
			lheight -= Info.MENU_LINE_HEIGHT;
			postop += Info.MENU_LINE_HEIGHT;
		}
		int lwidth_tmp = width;
		if(lwidth_tmp == -1)
		{
			lwidth_tmp = lwidth;
		}

		if (list.size() > m_size + 1)
		{
			g.setColor(Tool.m_SlideArrowColor);
			Tool.fillTriangle(g, posleft + lwidth_tmp - left / 2,postop+2, rect, rect, 1);		
			Tool.fillTriangle(g, posleft + lwidth_tmp - left / 2, postop+lheight-1, rect, rect, 2);
			int sx = posleft + lwidth_tmp - left;
			int sy = postop + arrow_w + 1;
			int sh = lheight - arrow_w * 2;
			int sw = scroll_w - 1;
			int size;
			// Keeps the divisor of the thumb size at least 1.
			if(list.size()>0)
			{
				size = list.size();
			}
			else
			{
				size = 1;
			}
			g.setColor(Tool.m_SlideBackColor);
			g.fillRect(sx, sy, sw, sh);
			g.setColor(Tool.m_SlideRectColor);
			g.fillRect(sx, sh / size * select + sy, sw, sh / size + sh % size );
		}
	}
	
	/**
	 * 绘制菜单项
	 * @param g
	 * @param m
	 * @param name
	 * @param posleft
	 * @param postop
	 * @param width
	 */
	public void drawMenuItem(Graphics g,Object m,String name,int posleft,int postop,int width)
	{
		drawMenuItem(g,m,name,posleft,postop,width,true);
	}
	
	/**
	 * Draws the icon of an Item (when icons are enabled) and the name, with the text moved right
	 * by offset[2]. Centering uses the width left after the icon and the scroll bar. On the title
	 * stage the text is centered even when center is false.
	 */
	public void drawMenuItem(Graphics g,Object m,String name,int posleft,int postop,int width,boolean center)
	{
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		// Zeroed so that a row without an icon is not shifted by the previous row's icon.
		offset[0] = 0;
		offset[1] = 0;
		offset[2] = 0;
		if(width == -1)
		{
			width = lwidth;
		}
		//绘制装备图标								
		if ((m_isDrawIcon) && ( m instanceof Item))
		{
			Item item = (Item) m;
			offset = Tool.drawIcon(g,posleft,postop,item);	
		}
		g.setColor(Tool.m_GameMenuTextColor);
	    if(center)
	    {			
	    	// stage is whatever the last paint call stored; the title stage draws through
	    	// drawRecordsItemString instead of drawString.
	    	if(stage == Instance.m_instance.m_title)
	    	{
	    		Tool.drawRecordsItemString(
	    				g,
						name,
						posleft + offset[2] + (width - offset[2] - getSlideWidth() - Tool.getStringWidth(name)) / 2,
						postop);
	    	}
	    	else
	    	{
	    		Tool.drawString(
						g,
						name,
						posleft + offset[2] + (width - offset[2] - getSlideWidth() - Tool.getStringWidth(name)) / 2,
						postop);
	    	}
		}
		else
		{
			if(stage == Instance.m_instance.m_title)
	    	{
	    		Tool.drawRecordsItemString(
	    				g,
	    				name,
	    				posleft + offset[2] + (width - offset[2] - getSlideWidth() - Tool.getStringWidth(name)) / 2,
	    				postop);
	    	}
	    	else
	    	{
	    		Tool.drawString(g, name, posleft + offset[2], postop);
	    	}
		    
		}
	}
	
	/**
	 * 隐藏滚动条
	 * @param enable
	 */
	public void hideScrollSilde(boolean enable)
	{
		m_hideScroll = enable;
	}
	
	/**
	 * 获取滚动条宽度
	 * @return
	 */
	public int getSlideWidth()
	{
		// 0 when the bar is hidden or when all entries fit in m_size+1 rows, otherwise
		// Info.SCROLL_WIDTH; row highlights and centered text subtract it.
		return m_hideScroll?0:list.size() <= m_size + 1?0:Info.SCROLL_WIDTH;
	}
	
	/**
	 * Draws either the empty-list message centered within m_listheight, or the heading followed by
	 * rows first..last with their highlight, stage overrides and the info text of the selected
	 * Item.
	 */
	public void drawBack(IStageDraw stage,Graphics g,Vector ml,int posleft,int postop,int width)
	{
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		int mlhtmp;
		// The title stage uses menu_line_h, which paint sets; other stages use the fixed line
		// height.
		if(stage == Instance.m_instance.m_title)
		{
			mlhtmp = menu_line_h;
		}
		else
		{
			mlhtmp = Info.MENU_LINE_HEIGHT;
		}
		int lwidth_tmp = width;
		if(lwidth_tmp == -1)
		{
			lwidth_tmp = lwidth;
		}
		if (ml.size() == 0)//菜单为空，绘制当前没菜单
		{
			g.setColor(Tool.m_GameMenuTextColor);
			if(stage == Instance.m_instance.m_title)
			{
				Tool.drawRecordsItemString(
						g,
						Tool.m_TextInfo[18],
						(lwidth_tmp - Tool.getStringWidth(Tool.m_TextInfo[18])) / 2 + posleft,
						(m_listheight - mlhtmp) / 2 + postop);
			}
			else
			{
				Tool.drawString(
						g,
						Tool.m_TextInfo[18],
						(lwidth_tmp - Tool.getStringWidth(Tool.m_TextInfo[18])) / 2 + posleft,
						(m_listheight - mlhtmp) / 2 + postop);
			}
		}
		else//菜单不为空，绘制菜单项
		{
			// Centers text vertically in a row: a 24-pixel row with 16-pixel characters gives an
			// offset of 4.
			int offy = (mlhtmp - Info.CHAR_HEIGHT) / 2;
			drawMenuItem(g,null,m_ListTileName,posleft,postop + offy,lwidth_tmp);
			for (int i = first, j = 0; i < ml.size() && i <= last; i++, j++)
			{
				int k;
				// In tile mode row j sits one line lower, leaving the top line for the heading.
				if(m_isTileMode)
				{
					k = (j+1) * mlhtmp;
				}
				else
				{
					k = j * mlhtmp;
				}
				if (select == i || all)
				{
					g.setColor(Tool.CurCOLOR);
					g.fillRect(
							posleft, 
							postop + k,
							lwidth_tmp - getSlideWidth(), 
							mlhtmp);
				}
				g.setColor(Tool.m_GameMenuTextColor);
				Object m = ml.elementAt(i);
				String name;
				String info = null;
				if (m instanceof String)
					name = (String) m;
				else
				{
					name = (m instanceof Item) ? ((Item) m).name : ((Character)m).name;
					info = (m instanceof Item) ? ((Item) m).info : null;
				}
                // The clip is reset before each override; a stage returning true from drawMenuItem
                // has drawn the row itself, so the default drawing is skipped.
                g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                //菜单项覆写
                if(!stage.drawMenuItem(
						g,
						i,
						m,
						posleft,
						postop + k + offy))
                {
				    drawMenuItem(g, 
						m, 
						name, 
						posleft,
						postop + k + offy, 
						lwidth_tmp);
                }
                // Info text appears only for the selected Item with non-empty info, and
                // stage.drawInfo can replace Tool.drawInfo in the same way.
                if(select == i && info != null && info.length()>0)
                {
                	g.setClip(0,0,Info.SCREEN_WIDTH,Info.SCREEN_HEIGHT);
                	if(!stage.drawInfo(g, info))
                	{
                	    Tool.drawInfo(g, info);	
                	}	
                }
			}
		}		
	}
	
	/**
	 * Each frame this computes width, row count and height, advances the open animation and
	 * recomputes the window when the row count changes. It then positions the menu and draws it,
	 * unless the stage's drawMenu returns true. A size of 0 or less means one row per entry. A
	 * height of -1 sizes the menu from its rows; any other height fits the rows into it. An x or y
	 * of -1 centers the menu.
	 */
	public void paint(IStageDraw stage,Graphics g,int size,int x,int y,int width,int height)
	{
		this.stage = stage;
		m_nFrame++;
		lwidth = (width < max_width ? max_width : width);
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		if(m_isAutoSize)
		{
			// Auto size treats a size at or above the entry count as one row per entry and
			// enforces a minimum width of 180.
			if(size >= list.size())
			{
				size = 0;
			}
			if(lwidth < 180)
			{
				lwidth = 180;
			}
		}
        if(size <= 0)
        {
        	size = list.size();
        	if(m_isTileMode)
    		{
    			size ++;
    		}
        }
        
		int mh;// 菜单总高度
		if (height != -1)
		{
			m_listheight = height;
			mh = height;
			animate = false;
			// If the requested rows don't fit, the row count becomes height divided by line
			// height: a height of 100 with 20-pixel lines gives 5 rows.
			if (size != -1 && mh < Info.MENU_LINE_HEIGHT*size)
			{
				size = -1;
			}
			if (size == -1)
				size = mh / Info.MENU_LINE_HEIGHT;//自动折行
		} 
		else
		{
			mh = size * Info.MENU_LINE_HEIGHT;
			// animate is set again each frame and cleared below once m_listheight has reached full
			// height; drawing and input wait for that.
			if(m_isAnimate)
			{
				animate = true;
			}
			else
			{
				m_listheight = mh;
			}
		}
		if(animate && m_isAnimate)
		{
			if(m_listheight <Info.MENU_LINE_HEIGHT*size)
			{
				// With a step of 10 and a target of 5 rows of 20, the height runs 10, 20 … 100,
				// and animate clears on the following frame.
				m_listheight +=Info.LISTANIMATESTEP;
				if(m_listheight >Info.MENU_LINE_HEIGHT*size)
			    {
				    m_listheight = Info.MENU_LINE_HEIGHT*size;
			    }
			}
			else
			{
				m_listheight = Info.MENU_LINE_HEIGHT*size;
				animate = false;
			}
		}
		// Compares against the value m_size would take, so the window returns to the top only when
		// the row count changes; calcRoll then shifts it to show select.
		if (m_size != (m_isTileMode ? size - 2 : size - 1))
		{
			m_size = size - 1;
			if(m_isTileMode)
			{
				m_size--;
			}
			first = 0;
			last = m_size;
			calcRoll();
		}
		posleft = x;
		// An x of -1 centers within m_sWidth, and a y of -1 centers within m_sHeight minus 8.
		if (x == -1)
			posleft = (m_sWidth - lwidth) / 2;
		postop = y;
		if (y == -1)
			postop = (m_sHeight - 8 - mh) / 2;
		
		if(!stage.drawMenu(g,list))
		{
			int lwidth_tmp_h = m_listheight;
			// The title stage uses a fixed width of 180 centered on screen, with a taller frame
			// that leaves room below the rows for two button boxes and their labels.
			if(stage == Instance.m_instance.m_title)
			{
				menu_line_h = Manager.deffonth + 12;
				lwidth_tmp_h +=8+50;
				lwidth = 180;
				posleft = (Info.SCREEN_WIDTH -lwidth)>>1;
				Tool.drawRect(g, posleft-4, postop-4, lwidth +8, lwidth_tmp_h, Tool.RectRGB1);
				if(!animate)
				{
					drawDefArrow(g,posleft,postop,lwidth,m_listheight);	
					drawBack(stage,g,list,posleft,postop,lwidth);
					//确定
					Tool.drawRect(g, posleft-4, postop-8 + (lwidth_tmp_h-Manager.deffonth-2), Manager.deffontw*2+10, Manager.deffonth+5, Tool.RectRGB1);
					//取消
					Tool.drawRect(
							g, 
							posleft-4 + (lwidth +8)  - Manager.deffontw*2 - 10, 
							postop-8 + (lwidth_tmp_h-Manager.deffonth-2), 
							Manager.deffontw*2+10, 
							Manager.deffonth+5, 
							Tool.RectRGB1);
					g.setColor(0xFFFFFF);
					Tool.drawString(
							g,
							"确定",
							posleft,
							postop - 4 + (lwidth_tmp_h - Manager.deffonth - 2) );
					Tool.drawString(
							g,
							"取消",
							posleft + (lwidth +8) - Manager.deffontw*2 - 10,
							postop - 4  + (lwidth_tmp_h - Manager.deffonth )
							- 2);
				}	
			}
			else
			{
				Tool.drawRect(g, posleft-4, postop-4, lwidth+8, lwidth_tmp_h+8, Tool.RectRGB1);
				if(!animate)
				{
					drawDefArrow(g,posleft,postop,lwidth,m_listheight);
					drawBack(stage,g,list,posleft,postop,lwidth);
				}	
			}
		}
		// all lasts for one frame only.
		all = false;
	}
}
