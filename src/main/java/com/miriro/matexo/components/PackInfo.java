/*
 * Describes one level pack, deriving its id and Roman numeral from the displayed number once, at
 * construction. It also carries the ads needed to unlock it, its colour theme, difficulty and
 * achievement, and picks a music track by cycling through the music titles in pack order.
 */
package com.miriro.matexo.components;

import com.miriro.matexo.Theme.ColorTheme;
import com.miriro.matexo.enums.MyBundle;
import com.miriro.matexo.managers.MusicSoundManager;
import com.miriro.matexo.managers.services.PlatformServices;
import com.miriro.matexo.utils.CommonUtils;

public class PackInfo
{

	private String id;
	private int displayedNumber;
	private String romanNumber;
	private int requiredAdsToUnlock;
	private ColorTheme colorTheme;
	private Difficulty difficulty;
	private PlatformServices.AchievementName achievementName;

	public PackInfo(int displayedNumber, int requiredAdsToUnlock, ColorTheme colorTheme, Difficulty difficulty, PlatformServices.AchievementName achievementName)
	{
		// The id is the decimal text of displayedNumber, so pack 3 gets id "3"; id and numeral are
		// fixed here and never recomputed, as displayedNumber has no setter.
		this.id = String.valueOf(displayedNumber);
		this.displayedNumber = displayedNumber;
		romanNumber = CommonUtils.toRoman(displayedNumber);
		this.requiredAdsToUnlock = requiredAdsToUnlock;
		this.colorTheme = colorTheme;
		this.difficulty = difficulty;
		this.achievementName = achievementName;
	}

	public PlatformServices.AchievementName getAchievementName()
	{
		return achievementName;
	}

	public void setRequiredAdsToUnlock(int ads)
	{
		requiredAdsToUnlock = ads;
	}

	public int getRequiredAdsToUnlock()
	{
		return requiredAdsToUnlock;
	}

	public int getDisplayedNumber()
	{
		return displayedNumber;
	}

	public String getDisplayedNumberRoman()
	{
		return romanNumber;
	}

	public String getId()
	{
		return this.id;
	}

	public ColorTheme getColorTheme()
	{
		return colorTheme;
	}

	public void setColorTheme(ColorTheme colorTheme)
	{
		this.colorTheme = colorTheme;
	}

	public Difficulty getDifficulty()
	{
		return difficulty;
	}

	public MusicSoundManager.MusicTitle getMusicTitle()
	{
		// Pack numbers start at 1, so subtracting 1 before the modulo gives pack 1 the first
		// title; with four titles, pack 5 wraps back to index 0.
		return MusicSoundManager.MusicTitle.values()
				[(displayedNumber - 1) % MusicSoundManager.MusicTitle.values().length];
	}

	public enum Difficulty
	{
		NOVICE(MyBundle.NOVICE),
		BEGINNER(MyBundle.BEGINNER),
		INTERMEDIATE(MyBundle.INTERMEDIATE),
		ADVANCED(MyBundle.ADVANCED),
		EXPERT(MyBundle.EXPERT);

		MyBundle myBundle;

		Difficulty(MyBundle myBundle)
		{
			this.myBundle = myBundle;
		}

		public MyBundle getMyBundle()
		{
			return myBundle;
		}

	}

}
