/*
 * Base activity that builds its content view through the inflaterView and initView hooks. It also
 * stores a music_token string in the private music_config SharedPreferences.
 */
package cn.yc.base

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import cn.yc.base.listener.BaseListener

abstract class BaseActivity : Activity(), BaseListener {
    var TAG = ""
        protected set

    override fun onStart() {
        super.onStart()
    }

    /**
     * Final, so subclasses supply their layout through inflaterView. initView runs only after
     * setContentView, so the inflated views already exist when it is called.
     */
    protected final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TAG = this.javaClass.simpleName
        setContentView(inflaterView<Int>(LayoutInflater.from(this)))
        initView()
    }

    fun returnBack(view: View) {
        super.onBackPressed()
    }

    /**
     * 保存授权令牌
     */
    fun saveToken(token: String?) {
        val pref = getSharedPreferences("music_config", MODE_PRIVATE)
        if (pref != null) {
            Log.e(TAG, "saveToken " + pref)
            // A null or empty token removes the key rather than storing an empty value. commit
            // writes synchronously before returning.
            if (token != null && token.isNotEmpty()) {
                pref.edit().putString("music_token", token).commit()
            } else {
                pref.edit().remove("music_token").commit()
            }
        }
    }

    /***
     * 授权令牌或null
     */
    val token: String?
        get() {
            // Returns null when no token has been saved or saveToken last removed it.
            val sp = getSharedPreferences("music_config", MODE_PRIVATE)
            return sp?.getString("music_token", null)
        }
}
