package com.game.play;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Stores a list of {@link TextureRegion}s representing an animated sprite and
 * returns the current keyframe of a given stateTime.
 */
public final class TextureFrames {
	final TextureRegion[] altFrames;
	final TextureRegion[] frames;
	final float frameDuration;

	/**
	 * Constructor, storing the frame duration and key frames.
	 * 
	 * @param frameDuration
	 *            the time between frames in seconds.
	 * @param keyFrames
	 *            the {@link TextureRegion}s representing the frames.
	 */
	public TextureFrames(float frameDuration, TextureRegion[] keyFrames) {
		this.frameDuration = frameDuration;
		this.frames = keyFrames;
		// The only constructor leaves this null, so isAlternate in getFrame() never changes the
		// result.
		this.altFrames = null;
	}

	/**
	 * Returns a {@link TextureRegion} based on the so called state time, looping
	 * over the frames.
	 * 
	 * @param stateTime
	 *            the elapsed time in seconds.
	 * @param isAlternate
	 *            whether to use the alternate frames when they exist.
	 * @return the TextureRegion representing the frame of animation for the
	 *         given state time.
	 */
	public final TextureRegion getFrame(float stateTime, boolean isAlternate) {
		// Loops over the frames: at 0.9 s with 0.2 s frames and four frames, 4 % 4 gives frame 0.
		int frameNumber = (int) (stateTime / frameDuration) % frames.length;
		if (isAlternate && altFrames != null)
			return altFrames[frameNumber];
		return frames[frameNumber];
	}
}
