/*
 * Wraps one MediaPlayer kept in static fields, so all instances and static calls share the same
 * player, path and finish listener. Constructing an instance recreates the player and registers
 * that instance for completion. Callers then set a path and call playMusic. The listener receives
 * 3 after each pause-or-resume toggle and 4 after every stop, including the automatic stop on
 * completion.
 */
package com.mm.aiduoduo.util;

import android.media.MediaPlayer;

import java.io.IOException;

public class MediaPlayerUtil implements MediaPlayer.OnCompletionListener
{
	public static MediaPlayer mMediaPlayer = null;
	public static String mFileName = null;
	
	static OnFinishMediaListener mediaListener;
	
	public void setOnMediaFinishListener(OnFinishMediaListener listener)
	{
		mediaListener = listener;
	}
	
	public interface OnFinishMediaListener
	{
		public void onFinishedMedia(int type);
	}

	@Override
	public void onCompletion(MediaPlayer mediaplayer)
	{
		stopMusic();
	}
	
	public static void setMediaPath(String fileName)
    {
    	mFileName = fileName;
    }
    
	/**
	 * Resets and releases any earlier player first, so its native resources are freed before it is
	 * replaced.
	 */
	public static void initMediaplayer()
	{
		if (mMediaPlayer != null)
		{
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		
		mMediaPlayer = new MediaPlayer();
	}
	public static void destoryMusic()
	{
		if (mMediaPlayer != null)
		{
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
	/**
	 * The player must already exist; this call toggles between pause and start.
	 */
	public static void pauseMusic()
    {
		if (mMediaPlayer.isPlaying())
		{
			mMediaPlayer.pause();
		}
		else
		{
			mMediaPlayer.start();
		}
		
		if (mediaListener != null)
			mediaListener.onFinishedMedia(3);
    }
	
	public static void stopMusic()
    {
    	if(mMediaPlayer != null && mMediaPlayer.isPlaying())
    	{
    		mMediaPlayer.stop() ; 
    	}
    	
    	if (mediaListener != null)
			mediaListener.onFinishedMedia(4);
    }
	
	public MediaPlayerUtil()
	{
		initMediaplayer();
		mMediaPlayer.setOnCompletionListener(this);
	}
	
	public static void playMusic()
    {
    	try 
		{
    		// reset returns the player to the idle state, which setDataSource requires when the
    		// player was used before.
    		mMediaPlayer.reset();
    		mMediaPlayer.setDataSource(mFileName);
    		
    		mMediaPlayer.prepare();
    		mMediaPlayer.start(); 
    		mMediaPlayer.setLooping(false);//不循环
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
    }
}
