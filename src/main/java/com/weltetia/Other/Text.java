/*
 * Runs one dialogue message at a time. start() prepares the text and layout, paint() lays out and
 * draws one more character each frame, and update() reads keys to turn pages, move the choice
 * cursor and finish. There are three layouts: a centered box that closes itself after a delay, a
 * bottom board with a fixed line count, and a full-text mode placed from the m_fText fields or
 * Tool defaults. From start() until update() finishes, manager.stopcount stays raised by one, and
 * so does waitcount unless m_FullTextNotWait is set.
 */
package com.weltetia.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

public class Text {

	private boolean running;
	
	private int	delay;
	private int 	start;

	private boolean movie;
	private int		end;
	private boolean center;
	public String	saying;
	public String	choice;
	public int screenx;
	public int screeny;
	private int	width;
	private int	height;
	private boolean m_isBox;
	public SManager	manager;
	
	private String	name;	
	private int	show_word_count=0;;
	private static final int	SHOW_WORD_PERFRAME = 2;
	public boolean m_FullText;	
	public boolean m_FullTextNotWait;	
	
	private String sp_id = null;
	
	private int head_off=0;	
	
	private int[] head_pos = new int[2];

	private byte m_LineCount=1;
	
	/**
	 * Sign tells which centered line is narrower: positive is the second line's width, negative is
	 * minus the first line's width.
	 */
	private int m_subStrWidth = 0;

	/**
	 * Lines per page; when paint() reaches this count outside centered mode, the page ends.
	 */
	private byte  curMaxLine=0; 
	private int use_delay;

	public int m_fTextMaxLine = -1;
	public int m_fTextPosX = -1;
	public int m_fTextPosY = -1;	
	public int m_fTextMaxWidth = -1;	
	
	public int m_Choose_w = 0 ;
	public int m_Choose_h = 0;
	public int m_Choose_x = 0;
	public int m_Choose_y = 0;	
	
	public StringBuffer[] m_Choose_sb = null;	

	private int 	maxchoice;
	private int		select;
	private int 	Strlength;
	
	public boolean showBoard;
	
	/**
	 * Typewriter counter. Characters from start to start+m_ShowTextCount are drawn, and -1 makes
	 * the first board frame draw nothing.
	 */
	private int m_ShowTextCount = 0;	
	
	private final static int MAXCHOOSE = 10;
	
	private int off_tmp = 0;	// 对话框偏移量
	
	public Text(SManager m)	{
		try
			{
				manager = m;
				m_FullText = false;
				m_FullTextNotWait = false;
				curMaxLine = 0;
				use_delay = Tool.m_InfoDelay;
				showBoard = false;
				if(cursor == null)
					{
						cursor = Image.createImage("/system/9.png");
					}

			}
		catch(Exception e)
			{
				e.printStackTrace();
			}
	}
	
	public boolean canControl()	{
		return !running;
	}

	public void	start(String in_name,int id,String in_say,String in_choice,boolean in_center,boolean in_isBox,int in_delay)
	{
		// A call while a message runs is ignored, so the counters are raised once per message.
		if(running) return;

		Tool.isShowText = true;
		if(!m_FullTextNotWait)
		{
			manager.waitcount++;
		}
		manager.stopcount++;
		if(id != -1)
			sp_id = "say_head"+id;
			
		m_isBox = in_isBox;
		name = in_name;
		saying = in_say;
		choice = in_choice;
		center = in_center;
		m_LineCount = 1;
		head_off = 0;
		head_pos[0] = Tool.m_head_pos[0];
		head_pos[1] = Tool.m_head_pos[1];			
		int tmp = 0;
		StringBuffer cover = Tool.transText(saying);

		// Each $$ plus an id is replaced in the buffer by a name. A positive id uses
		// Resource.getProperty, and zero or negative uses sprite -id on the main stage. The search
		// resumes at the insert point, so the inserted name is scanned too.
		while(true)	// 将 $$id 替换为对应的名字
		{
			saying = cover.toString();

			tmp = saying.indexOf("$$",tmp);

			
			if(tmp==-1) break;
			String idText = Tool.CoverTo(saying,tmp+2);
			if(idText.length()>0)
				{
					int delnum = idText.length()+2;
					
					cover.delete(tmp,tmp+delnum);
					String sname;
					int sid = Tool.parseInt(idText);
					if(sid>0)					
						sname = Resource.getProperty(sid).name;
					else
						sname = Instance.m_instance.mainstage.getSprite(-sid).name;
				
					cover.insert(tmp,sname);
				}
		}
		
		if(center)
		{
			int i;
			for(i=0;i<saying.length();i++)
			{
				// A line break is the two characters backslash and n. Only the first is counted,
				// so centered text has at most two lines.
				if(saying.charAt(i) == '\\' && saying.charAt(i+1)=='n')
				{
					m_LineCount++;
					break;					
				}
			}			
			if(m_LineCount>1)
			{
				tmp = Tool.getStringWidth(saying.substring(i+2,saying.length()));
				m_subStrWidth = Tool.getStringWidth(saying.substring(0,i));
				// Widths 100 then 60 give 60, so the second line is centered when it wraps. Widths
				// 60 then 100 give -60, so the first line is centered.
				m_subStrWidth = tmp < m_subStrWidth ? tmp : -m_subStrWidth;				
			}
			else
			{
				m_subStrWidth = Tool.getStringWidth(saying);
			}						
		}

		use_delay = in_delay == 0 ? Tool.m_InfoDelay : in_delay; 
		movie = true;
		this.running = true;
		this.delay = 0;
		start = 0;
		end = saying.length();
		
		if(center)
		{
			showBoard = false;	
			width	= Tool.getStringWidth(saying)+16;
			height   = Info.TEXT_LINE_HEIGHT * m_LineCount + 16;
			
			screenx = (Info.SCREEN_WIDTH - width)/2;
			
			screeny = (Info.SCREEN_HEIGHT - height)/2;
			end = saying.length();

			int m_stage = manager.m_stage;
		}
		else
		{
			
			if(!m_FullText)
			{
				// While a choice or message send is active, the board starts 120 pixels in.
				off_tmp = (Tool.isChoose || Tool.isSendMsging)?120:0; 
				width	= Info.SCREEN_WIDTH -Tool.m_text_rect[0] - Tool.m_text_rect[1] - off_tmp+10;
				int innerHeight =  Tool.m_text_height - Tool.m_text_rect[2] - Tool.m_text_rect[3];
				// Counts the lines that fit at deffonth+2 pitch, plus one if the leftover still
				// holds a font height. With deffonth 12, innerHeight 54 gives 3 with 12 left, so
				// 4; innerHeight 50 leaves 8 and stays 3.
				curMaxLine = (byte)(innerHeight / (Manager.deffonth + 2));
				if(innerHeight - curMaxLine*(Manager.deffonth + 2) >=Manager.deffonth)
					{
						curMaxLine++;
					}
				showBoard = true;
				height = Tool.m_text_height;
				screenx = off_tmp+(0);
				screeny = Info.SCREEN_HEIGHT - height;
				
				m_ShowTextCount = -1;								
			}
			else
			{
				showBoard = false;
				width = Info.SCREEN_WIDTH -4  - off_tmp;
				curMaxLine = (byte)(m_fTextMaxLine > 0 ? m_fTextMaxLine : Tool.m_fTextMaxLine) ;
				height = Info.TEXT_LINE_HEIGHT * curMaxLine + 10;
				screenx = (m_fTextPosX > 0 ? m_fTextPosX : Tool.m_fTextPosX) + off_tmp;
				screeny = m_fTextPosY > 0 ? m_fTextPosY : Tool.m_fTextPosY;
			}

		}
		
		if(choice != null) {	// when choice is not null.
			
			m_Choose_sb = new StringBuffer[MAXCHOOSE];
			int i;			
			for(i=0;i<MAXCHOOSE;i++)
				{
					m_Choose_sb[i] = new StringBuffer();
				}
			
			maxchoice = 1;
			select 	= 0;
			
			tmp = 0;
			Strlength = 0;
			byte current_sb = 0;
			// Splits choice on '|' into m_Choose_sb. maxchoice counts segments, tmp is the current
			// segment's length, and Strlength keeps the longest.
			for( i=0;i<choice.length();i++)
			{
				if(choice.charAt(i)!='|')
				{
					m_Choose_sb[current_sb].append(choice.charAt(i));
				}
				else
				{
					current_sb++;
				}
				
				
				// At the last character tmp has not yet counted it, so tmp+1 is the final
				// segment's length.
				if(i>= choice.length()-1 && Strlength < tmp+1 )
				{
					Strlength = tmp+1;
				}
	
				if(choice.charAt(i) == '|')
				{
					maxchoice++;
					if(Strlength<tmp)
					{
						Strlength = tmp;
					}
					tmp = 0;

					if(maxchoice>MAXCHOOSE)			// 最大选择数 MAXCHOOSE
					{
						break;
					}
				}
				else
				{
					tmp++;
				}
			}			
				
            // With Strlength 6, deffontw 12 and screen width 240, x is 84 and width is 102.
            m_Choose_x = Info.SCREEN_WIDTH/2 - Strlength*Manager.deffontw/2 ;
			
			m_Choose_y = Info.SCREEN_HEIGHT/2 - maxchoice * Manager.deffonth/2 ;
			
			m_Choose_w =Strlength*Manager.deffontw+10+20;
			
			m_Choose_h = maxchoice*Manager.deffonth+10;			
		}

	}	
		
	public void	update() {
		if(running) {
			// Keys are read only after the page is fully laid out; until then delay stays 0.
			if(!movie) {
		
			boolean over = false;

			if(center) {
				delay ++;
				// Centered messages ignore keys and end after more than use_delay frames.
				if(delay > use_delay) over = true;
			}			
			else 
			{
				if(Input.pressed(Input.confirm,false)||Input.pressed(Input.confirm1,false)) {
					
					movie = true;

					// The first press reveals the rest of the page. A press on a full page moves
					// start to the page end, and ends the message if that was the last page.
					if(m_ShowTextCount < end)
					{
						m_ShowTextCount = end;
					}
					else
					{
						start = end;
						m_ShowTextCount = 0;
						if(end >= saying.length()) 
							over = true;								
					}
				}

				if(choice != null)
				{
					if(Input.pressed(Input.up,true))
					{
						if(--select<0) 
							select = maxchoice-1;
					}

					if(Input.pressed(Input.down,true))
					{					
						if(++select>=maxchoice) select = 0;
					}

				}

				Input.clear();
			}

			// The chosen index goes to manager.select and manager.result, then the counts raised
			// in start() are released.
			if(over) {
				if (choice!=null){
					manager.select = select;
					manager.result = select;
					m_Choose_sb = null;
				}
				running = false;
				sp_id = null;
				if(!m_FullTextNotWait)
				{
					manager.waitcount--;
				}
				manager.stopcount--;
			}
			} 
			else delay=0;
		}
	}
	
	private Image cursor;//光标

	public void	paint(Graphics g)
	{
		try
		{
			if(running)
			{
					g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);

					if( m_isBox	&& !m_FullText && center)
					{
						Tool.drawRect(g,screenx,screeny,width,height,Tool.RectRGB1);
					}

					g.setColor(Tool.COLOR_C);

					int x,line=0,y;
					
					// Picks the first line's x. A negative m_subStrWidth centers a narrower first
					// line.
					if(m_LineCount>1 && m_subStrWidth < 0)
					{
						x = screenx + (width-(-m_subStrWidth))/2;					
					}
					else if(!center && !m_FullText)
					{
						x = screenx+Tool.m_text_rect[0];
					}
					else if( center )
					{
						x = screenx+8;
					}
					else
					{
						x = screenx+8;						
					}

					if(!center && !m_FullText)
					{
						y = screeny+Tool.m_text_rect[2];
					}
					else
					{
						y = screeny+8;				
					}

					if(sp_id != null)
					{
						BaseImage im = Resource.getImage(sp_id);
						
						g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
						
						if(im!=null)
						{
							// Negative Tool.m_head_pos values are placement modes. -1 right-aligns
							// an image wider than 140 (otherwise x 3) and sits it above the box.
							// -2 puts it at the text margin, shifts text right by its width plus 1
							// and centers it vertically. -3 uses x 0 and sits it above the box.
							if(Tool.m_head_pos[0] == -1)
							{
								if(im.getWidth()>140)
								{
									head_pos[0] = Info.SCREEN_WIDTH - im.getWidth();
								}
								else
								{
									head_pos[0] = 3;	
								}
							}
							
							if(Tool.m_head_pos[1] == -1)
								{
									head_pos[1] = screeny - im.getHeight();
								}
							
							if(Tool.m_head_pos[0] == -2)
							{
								head_pos[0] = Tool.m_text_rect[0];	
								head_off = im.getWidth() + 1;
								x += head_off;
							}
							
							if(Tool.m_head_pos[1] == -2)
							{
								head_pos[1] = screeny + (height - im.getHeight())/2;	
							}		

							if(Tool.m_head_pos[0] == -3) //如果头象为负的参数-3	
							{
								head_pos[0] = 0;	
							
							}

							if(Tool.m_head_pos[1] == -3) //如果头象为负的参数-3							
							{
								head_pos[1] = screeny-im.getHeight();

							}
							
							im.paint(g,head_pos[0],head_pos[1]);
						}
					}
					

					// The speaker name and colon appear only on the first page.
					if( start == 0 && name != null && name.length() >0)
					{
						g.setColor(Tool.COLOR_B);
						Tool.drawString(g,name,x,y);
						x+=Tool.getStringWidth(name);
						
						Tool.drawChar(g,'：',x , y,true);
						x+=Tool.charWidth('：');
						
						g.setColor(Tool.COLOR_C);
					}

					int i;
					for(i=0;i<end;i++)
					{
						char ch = saying.charAt(i);
						
						// A digit escape picks Tool.DefaultColor, b and c pick the two text
						// colors, and n adds a screen width to x to force a wrap. The pair is
						// skipped unless its second character is a double quote, which is then
						// drawn.
						if(ch=='\\')
						{
							char tmpC = saying.charAt(i+1);
							
							if(tmpC >= '0' && tmpC <= '9')
							{
								g.setColor(Tool.DefaultColor[tmpC - '0']);
							}
							else if(tmpC =='b')
							{
								g.setColor(Tool.COLOR_B);								
							}
							else if(tmpC =='c')
							{
								g.setColor(Tool.COLOR_C);								
							}	
							
							if(tmpC == 'n' && i>=start)
							{
								x = x + Framework.SCREEN_WIDTH;
							}
							else if(tmpC == 'd' && i>= start) //加入icon
							{

								BaseImage img = Resource.getImage("system_12");

								img.paint(g,0, x,y + Math.abs((Info.CHAR_HEIGHT-12)/2));
								x = x + 12 + 1;
								i++;
								continue;
							}

							// An escape straddling the page end pushes end one further so the pair
							// is not split.
							if(i>=end-1)
							{
								end++;
							}
							i++;

							if(tmpC != '"')
							{
								continue;
							}
							
						}
						
						if(i>=start && i<=start+m_ShowTextCount)
						{
							int tmp = 0;

							if(center)
								{
									tmp = width + screenx + 16;
								}
							else if(m_FullText)
							{
								if(m_fTextMaxWidth > 0)
								{
									tmp = m_fTextMaxWidth;
								}
								else
								{
									tmp = Tool.m_fTextMaxWidth;
								}
								
								if(tmp  == -1)
									{
										tmp  = width - 16 - 5;
			
									}
							}	
							else if(!center)
							{
								tmp = width;
							}
							
							// Wraps when one more character would reach the mode's width limit.
							// Outside centered mode, reaching curMaxLine ends the page with end at
							// the first unfitted character.
							if(x+Info.UNICHAR_WIDTH >= tmp)
							{
								line++;
								if(line >= curMaxLine && !center)
								{

									movie = false;
									end = i;
									break;
								}

								if(m_LineCount>1 && m_subStrWidth > 0)
								{
									x = screenx+(width-m_subStrWidth)/2;
								}
								else if(!center && !m_FullText)
								{
									x = screenx + Tool.m_text_rect[0] + head_off;
								}
								else if( center )
								{
									x = screenx+8;
								}
								else
								{
									x = screenx+8;						
								}								

								y+=Info.TEXT_LINE_HEIGHT;
							}
							
							x +=  Tool.drawChar(g,ch,x , y,true);
						}
					}
					m_ShowTextCount++;

					// After update() turns a page, end still marks the old boundary, so this frame
					// draws nothing and end widens to the full text. Once the text fits, movie
					// clears and keys are accepted.
					if(movie)
					{
						if(end < saying.length())
						{
							end = saying.length();
						}
						else
						{
							movie = false;
						}	
					}
					else if(!movie && choice != null)
					{
						// The choice list shows only once the text is laid out, with the cursor on
						// row select.
						if(m_isBox && !m_FullText)
						{
							Tool.drawRect(g,m_Choose_x-10-5,m_Choose_y-5,m_Choose_w,m_Choose_h,0xff000000 | Tool.RectRGB1[1]);					
						}
						
						int charX = m_Choose_x + 10;						
						int charY = m_Choose_y;
						
						g.setColor(0xffffff);

				         for(i = 0; i < maxchoice; i++)
				         {
				        	 g.drawString(m_Choose_sb[i].toString(), charX, charY,18);					
				        	 charY += Manager.deffonth;
				         }						
						 g.drawImage(cursor, m_Choose_x - 10, m_Choose_y + select*Manager.deffonth, 18);		
						 
						 g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);								
					}
			}
			else
			{
				// When idle, each paint clears Tool's text and choice flags.
				Tool.isShowText = false;
				Tool.isChoose = false;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
