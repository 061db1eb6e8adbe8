/*
 * Moves one snow particle, drawn as one frame of a shared BaseImage. Init places it according to
 * the title mode, either at the top drifting left or at the left edge drifting right, and picks
 * random speeds and a random frame type. Process steps it each frame and calls Init again after a
 * random delay once it leaves the screen. paint draws it.
 */
package com.weltetia.Other;

import com.game.Engine.Graphics;

public class CSnowPoint 
{
	BaseImage im;
	int x;
	int y;
	
	int move;
	boolean visible;
	
	int delay;
	
	int type_num;
	int type;
	int speed;
	int speed1;
	
	int rand;
	
	public CSnowPoint(BaseImage im)
	{
		this.im = im;
	}
	
	public void Init(int type_num)
	{
		switch (CExtern.TITLE_MODEPARM)
		{
			case 0:
				move = 0;
				y = 0;
				x = Tool.getRandom(Info.SCREEN_WIDTH*2)+10;
				
				break;
			case 1:
				move = 1;
				x = 0;
				y = Tool.getRandom(Info.SCREEN_HEIGHT);
				break;
				
		}
		
		visible = true;
		
		delay = Tool.getRandom(80)+50;
		
		this.type_num = type_num;
		
		speed = Tool.getRandom(5)+2;
		speed1 = Tool.getRandom(5)+2;
		
		type = Tool.getRandom(type_num);
		
	}
	
	public void Process()
	{
		
		
		if(move == 0)
		{
			x -=speed;
			y += speed1;
		
			if(x < -im.getWidth() ||y > Info.SCREEN_HEIGHT)
			{
				// delay counts down only while the particle is off screen.
				delay--;
				if(delay<=0)
				{
					Init(type_num);
				}
			}
		}
		else
		{
			x += speed;
			y += speed1;
		
			if(x > Info.SCREEN_WIDTH ||y > Info.SCREEN_HEIGHT)
			{
				delay--;
				if(delay<=0)
				{
					Init(type_num);
				}
			}
		}
		
	}
	
	public void paint(Graphics g)
	{
		if(visible)
		{
			im.paint(g, type, x, y);
		}
	}
}
