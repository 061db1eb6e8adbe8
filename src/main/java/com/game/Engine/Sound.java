// Sound: the Manager's music player (m_sound). Track <id> is the class-path file /sound/<id>.wav,
// copied once into the cache dir for MediaPlayer. A missing file or a failing player stays silent.
package com.game.Engine;

import android.media.MediaPlayer;
import java.io.File;
import java.io.FileOutputStream;

public class Sound {
	private MediaPlayer m_player;
	/**
	 * The value -1 means no track has been asked for.
	 */
	private int m_id = -1;
	private boolean m_mute;
	private boolean m_paused;
	private int m_volume = 90;

	/** loop -1 repeats for ever, anything else plays once; when muted only the track is noted */
	public synchronized void play(int id, int loop) {
		// The previous player is always released first. The id is stored even when muted or
		// negative, so getSoundId still reports the track asked for.
		stopSound();
		m_id = id;
		if (m_mute || id < 0)
			return;
		try {
			// Each track is copied into the cache once and reused; later calls play that cached
			// copy.
			File f = new File(Midlet.instance.getCacheDir(), "sound" + id + ".wav");
			if (!f.exists()) {
				java.io.InputStream in = Manager.getResourceAsStream("/sound/" + id + ".wav");
				// A missing resource leaves m_player null, so isPlay is false and nothing plays.
				if (in == null)
					return;
				// available() is the full length because Manager.getResourceAsStream returns an
				// in-memory copy.
				byte[] b = new byte[in.available()];
				in.read(b);
				FileOutputStream out = new FileOutputStream(f);
				out.write(b);
				out.close();
			}
			m_player = new MediaPlayer();
			m_player.setDataSource(f.getPath());
			// For example, play(3, 1) plays once, while play(3, -1) repeats.
			m_player.setLooping(loop < 0);
			m_player.prepare();
			// The stored level is applied once the player exists, so a SetVolume made before play
			// still counts.
			SetVolume(m_volume);
			m_player.start();
		} catch (Throwable e) {
			Manager.err("sound " + id + ": " + e);
			// After a failure the player is released, so isPlay reports false.
			stopSound();
		}
	}

	/** the last track asked for; -1 after stopSoundAndReset */
	public int getSoundId() {
		return m_id;
	}

	public synchronized boolean isPlay() {
		try {
			// A track paused by the app going to the background still counts as playing.
			return m_player != null && (m_paused || m_player.isPlaying());
		} catch (Throwable e) {
			return false;
		}
	}

	public synchronized void stopSound() {
		if (m_player != null) {
			try {
				m_player.release();
			} catch (Throwable e) {
			}
			m_player = null;
		}
		// Clearing the flag keeps pause(false) from starting a player that was released.
		m_paused = false;
	}

	public void stopSoundAndReset() {
		stopSound();
		m_id = -1;
	}

	public void setMute(boolean mute) {
		m_mute = mute;
		if (mute)
			stopSound();
	}

	public boolean getMute() {
		return m_mute;
	}

	/** 0..90 */
	public synchronized void SetVolume(int v) {
		m_volume = v;
		if (m_player != null) {
			// The level is clamped only for the player, and the stored value is not. For example,
			// 45 gives 0.5 on both channels.
			float f = Math.max(0, Math.min(90, v)) / 90f;
			m_player.setVolume(f, f);
		}
	}

	/** the app goes to the background (true) or comes back (false) */
	synchronized void pause(boolean pause) {
		try {
			// Only a player that is actually playing is paused, so a finished or stopped track
			// stays silent on resume.
			if (pause && m_player != null && m_player.isPlaying()) {
				m_player.pause();
				m_paused = true;
			} else if (!pause && m_paused) {
				m_player.start();
				m_paused = false;
			}
		} catch (Throwable e) {
			// Any player error here releases the player.
			stopSound();
		}
	}
}
