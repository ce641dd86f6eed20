/*
 * Describes one level: its id, source filename, grid layout, type and owning pack, all filled in
 * through setters and null until set.
 */
package com.miriro.matexo.components;

import com.miriro.matexo.enums.GridLayout;
import com.miriro.matexo.enums.LevelType;
import com.miriro.matexo.utils.AppSpecificUtils;

public class LevelInfo
{

	private String levelId;
	private String levelFilename;
	private GridLayout gridLayout;
	private LevelType levelType;
	private PackInfo packInfo;

	/**
	 * The level number is not stored but parsed from levelFilename on every call, so it follows
	 * whichever filename was set most recently.
	 */
	public int getLevelNumber()
	{
		return AppSpecificUtils.getLevelFromLevelFileName(levelFilename);
	}

	public void setPackInfo(PackInfo packInfo)
	{
		this.packInfo = packInfo;
	}

	public PackInfo getPackInfo()
	{
		return packInfo;
	}

	public String getId()
	{
		return levelId;
	}

	public void setId(String levelId)
	{
		this.levelId = levelId;
	}

	public String getLevelFilename()
	{
		return levelFilename;
	}

	public void setLevelFilename(String levelFilename)
	{
		this.levelFilename = levelFilename;
	}

	public GridLayout getGridLayout()
	{
		return gridLayout;
	}

	public void setGridLayout(GridLayout gridLayout)
	{
		this.gridLayout = gridLayout;
	}

	public LevelType getLevelType()
	{
		return levelType;
	}

	public void setLevelType(LevelType levelType)
	{
		this.levelType = levelType;
	}

}
