/*
 * Holds one shared object for each player state (playing, buffering, init, end, error, paused),
 * registers each as an observer of this Observable, and tracks which one is current. setState
 * records the new current state and then broadcasts a PlayerStateAndParams to every registered
 * state object. Player events such as pause, seek, end or an error are forwarded to the current
 * state, which decides the boolean result. With no current state, or when the call throws, these
 * methods return false, or null for status. destoryStates detaches the base control from every
 * state and removes all observers.
 */
package com.lanvezo.baseplayer.manager;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Observable;

public class PlayerStateMachine extends Observable {
	/**
	 * One object per state, built once by initStates and reused for every transition; each field
	 * is null after destoryStates until initStates runs again.
	 */
	private PlayerState STATE_PLAYING = null;
	private PlayerState STATE_BUFFERING = null;
	private PlayerState STATE_INIT = null;
	private PlayerState STATE_END = null;
	private PlayerState STATE_ERROR = null;
	private PlayerState STATE_PAUSED = null;

	
	/**
	 * Handed to each state object when it is built, so the states act on the same control as this
	 * machine.
	 */
	private IBaseControl mBaseControl = null;
	/**
	 * The last state given to setState; null until the first setState call, and destoryStates does
	 * not clear it.
	 */
	private PlayerState mCurState = null;
	
	private static final String TAG = "PlayerStateMachine";
	
	public PlayerStateMachine(IBaseControl baseControl){
		mBaseControl = baseControl;
		initStates();

	}
	
	/**
	 * The null checks let this run more than once: only missing states are rebuilt and registered,
	 * and existing objects are kept, so repeated calls do not create extra observers.
	 */
	public void initStates(){
		if (STATE_PLAYING == null){
			STATE_PLAYING = new PlayerPlaying(mBaseControl);
	    	addObserver(STATE_PLAYING);
		}
		
		if (STATE_BUFFERING == null){
			STATE_BUFFERING = new PlayerBuffering(mBaseControl);
	    	addObserver(STATE_BUFFERING);
		}
		
		if (STATE_INIT == null){
			STATE_INIT = new PlayerInit(mBaseControl);
	    	addObserver(STATE_INIT);
		}
		
		if (STATE_END == null){
			STATE_END = new PlayerEnd(mBaseControl);
	    	addObserver(STATE_END);
	    }
		
		if (STATE_ERROR == null){
			STATE_ERROR = new PlayerError(mBaseControl);
	    	addObserver(STATE_ERROR);
		}
		
		if (STATE_PAUSED == null){
			STATE_PAUSED = new PlayerPaused(mBaseControl);
	    	addObserver(STATE_PAUSED);
		}
		
	}
	
	/**
	 * Releases the state objects and their references to the base control.
	 */
	public void destoryStates(){
		if (STATE_PLAYING != null){
			STATE_PLAYING.setBaseControl(null);
			STATE_PLAYING = null;
		}
		
		if (STATE_BUFFERING != null){
			STATE_BUFFERING.setBaseControl(null);
			STATE_BUFFERING = null;
		}
		
		if (STATE_END != null){
			STATE_END.setBaseControl(null);
			STATE_END = null;
	    }
		
		if (STATE_ERROR != null){
			STATE_ERROR.setBaseControl(null);
			STATE_ERROR = null;
		}
		
		if (STATE_INIT != null){
			STATE_INIT.setBaseControl(null);
			STATE_INIT = null;
	    }
		
		if (STATE_PAUSED != null){
			STATE_PAUSED.setBaseControl(null);
			STATE_PAUSED = null;
		}
		
		// Removes every registered state, so later setState calls notify no one until initStates
		// registers fresh objects.
		deleteObservers();
	}
	
	/**
	 * Convenience form: wraps the state with null parameters and goes through the same notify
	 * path.
	 */
	public void setState(PlayerState state){	
		setState(new PlayerStateAndParams(state, null));
	}
	
	public void setState(PlayerStateAndParams state){
		try {
			// The current state is set before notifying, so an observer that calls getState during
			// the broadcast already sees the new state. A null argument throws here, is caught,
			// and leaves mCurState unchanged.
			mCurState = state.getPlayerState();
			// Required by Observable: without setChanged, notifyObservers returns without calling
			// any observer.
			setChanged();
			notifyObservers(state);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public PlayerState getState(){
		return mCurState;
	}
	
	/**
	 * Maps an IBaseControl state constant to the shared object; an unknown mode, or any mode after
	 * destoryStates, returns null.
	 */
	public PlayerState getStatebyMode(int stateMode){
		PlayerState stateObs = null;
		
		switch(stateMode){
			case IBaseControl.STATE_PLAYING:		
				stateObs = STATE_PLAYING;
				break;
				
			case IBaseControl.STATE_BUFFERING:
				stateObs = STATE_BUFFERING;
				break;
				
			case IBaseControl.STATE_PAUSED:
				stateObs = STATE_PAUSED;
				break;
				
			case IBaseControl.STATE_INIT:
				stateObs = STATE_INIT;
				break;
				
			case IBaseControl.STATE_END:
				stateObs = STATE_END;
				break;
				
			case IBaseControl.STATE_ERROR:
				stateObs = STATE_ERROR;
				break;
				
				
			default:
				break;
		}
		
		return stateObs;
	}

	
	public String status(){
		LogUtils.debug(TAG, "status mCurState = " + mCurState);
		String str = null;
		try {
			if (mCurState != null){
				str = mCurState.status();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return str;
	} 
	
	/**
	 * Like every forwarding method below: logs, asks the current state, and turns a missing state
	 * or a thrown exception into false.
	 */
	public boolean buffering(){
		LogUtils.debug(TAG, "buffering mCurState = " + mCurState);
		boolean bState = false;
		try {
			if (mCurState != null){
				bState = mCurState.buffering();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bState;
	}

	/**
	 * what and extra are passed to the current state unchanged; it alone decides whether the error
	 * counts as handled.
	 */
	public boolean errorHandler(int what, int extra){
		LogUtils.debug(TAG, "errorHandler mCurState = " + mCurState);
		boolean bState = false;
		try {
			if (mCurState != null){
				bState = mCurState.errorHandler(what, extra);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bState;
   }
	
	public boolean pause(){
		LogUtils.debug(TAG, "pause mCurState = " + mCurState);
		boolean bState = false;
		try {
			if (mCurState != null)	{	
				bState = mCurState.pause();	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bState;
	}
	
	public boolean playing(IBesTVMPEventListener.BesTVMediaPlayerEvent event, IOTVMediaPlayer mMediaPlayer){
		LogUtils.debug(TAG, "playing mCurState = " + mCurState);
		boolean bState = false;
		try {
			if (mCurState != null){
				bState = mCurState.playing(event, mMediaPlayer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bState;
		
	}
	
	public boolean end(){
		LogUtils.debug(TAG, "end mCurState = " + mCurState);

		boolean bState = false;
		try {
			if (mCurState != null)	{	
				bState = mCurState.end();	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bState;
    }
	
	public boolean seek(boolean isBack){
		LogUtils.debug(TAG, "seek mCurState = " + mCurState);
		boolean bState = false;
		try {
			if (mCurState != null){	
				bState = mCurState.seek(isBack);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		return bState;
	}
	
	public boolean seekEnd(){
		LogUtils.debug(TAG, "seekEnd mCurState = " + mCurState);
		boolean bState = false;
		try {
			if (mCurState != null)	{
				bState = mCurState.seekEnd();		
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bState;
	}
	
	public boolean reset(){
		LogUtils.debug(TAG, "reset mCurState = " + mCurState);
		boolean bState = false;
		try {
			if (mCurState != null){
				
				bState = mCurState.reset();
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bState;
	}
	
	/**
	 * Resets only the end state, whatever state is current.
	 */
	public void resetEnd(){
		try {
			if (STATE_END  != null)
				STATE_END.reset();
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	public void resetAll(){
		// One try covers every reset, so if one state's reset throws, the states after it in this
		// order are not reset.
		try {
			if (STATE_PLAYING  != null)
				STATE_PLAYING.reset();
			
			if (STATE_BUFFERING  != null)
				STATE_BUFFERING.reset();
			
			if (STATE_INIT  != null)
				STATE_INIT.reset();
			
			if (STATE_END  != null)
				STATE_END.reset();
			
			if (STATE_ERROR  != null)
				STATE_ERROR.reset();
			
			if (STATE_PAUSED  != null)
				STATE_PAUSED.reset();
	
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
}
