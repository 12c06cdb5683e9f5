/*
 * Holds one Lua function handle and passes string results to it on the GL thread through the
 * cocos2d-x Lua bridge. By default the handle is released after the call; the isRelease overloads
 * can keep it for later results. The value -1 means no handle. setCallback queues release of any
 * handle it replaces. The onResult overloads turn a JSONObject or a (ret, msg) pair into a string
 * and hand the stored handle to the static doCallback methods.
 */
package com.altetix.lzlib;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class LuaCallback
{
    /**
     * Bridge handle of the current Lua function, or -1 when none is held; onResult resets it once
     * the handle has been handed off for release.
     */
    private int mCallback = -1;

    public void setCallback(int nHandler) {
        if (mCallback != -1) {
            // Copied to a local so the queued release frees the replaced handle, not whatever
            // mCallback holds when the runnable runs.
            int oldCallback = mCallback;
            ActivityHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (oldCallback != -1) {
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(oldCallback);
                    }
                }
            });
        }

        mCallback = nHandler;
    }

    public static void doCallback(final int luaFunction, final String message) {
        if (luaFunction == -1) {
            return;
        }
		
		ActivityHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (luaFunction != -1) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunction, message);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunction);
				}
			}
        });
    }

    public static void doCallback(final int luaFunction, final String message, final boolean isRelease) {
        if (luaFunction == -1) {
            return;
        }
		
		ActivityHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (luaFunction != -1) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunction, message);

					if (isRelease) {
						Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunction);
					}
				}
			}
		});
    }
	
    public void onResult(String result)
    {
        doCallback(mCallback, result);
        // Reset so a second onResult skips the call instead of reusing a handle already queued for
        // release.
        mCallback = -1;
    }

    public void onResult(String result, boolean isRelease) {
        doCallback(mCallback, result, isRelease);
        if (isRelease) {
            mCallback = -1;
        }
    }

    public void onResult(JSONObject obj)
    {
        onResult(obj.toString());
    }

    public void onResult(JSONObject obj, boolean isRelease) {
        onResult(obj.toString(), isRelease);
    }

    public void onResult(int ret, String msg)
    {
        // For ret 0 and msg "ok" this produces {"ret":0,"msg":"ok"}.
        JSONObject obj = new JSONObject();
        try {
			obj.put("ret", ret);
			obj.put("msg", msg);
        } catch(JSONException e) {
        	e.printStackTrace();
        }
		
        onResult(obj.toString());
    }

    public void onResult(int ret, String msg, boolean isRelease) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("ret", ret);
            obj.put("msg", msg);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        onResult(obj.toString(), isRelease);
    }
}
