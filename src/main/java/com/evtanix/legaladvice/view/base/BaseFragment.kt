/*
 * Base for the app's fragments: it caches the host activity in onCreate, takes each subclass's
 * layout from createView, and runs onInitData once the view exists and onReleaseResources on
 * destroy. Error and loading UI is drawn inside the subclass layout. Scene methods fill a
 * container with id flSceneContainer, and loading requests go to a host that is a BaseActivity. Rx
 * subscriptions added to disposables are cleared whenever the view is destroyed.
 */
package com.evtanix.legaladvice.view.base

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.fragment.app.Fragment
import com.evtanix.legaladvice.R
import com.evtanix.legaladvice.log.RouterLogger
import com.evtanix.legaladvice.widget.error.ErrorViews
import io.reactivex.disposables.CompositeDisposable

abstract class BaseFragment : Fragment() {
    /**
     * Set only in onCreate from getActivity(); until then hostActivity is null and
     * isActivityFinishing reports true.
     */
    private var activity: Context? = null
    private val tag: String = javaClass.simpleName
    private var viewReady = false
    private var progressDialog: ProgressDialog? = null
    protected val disposables = CompositeDisposable()

    protected val hostActivity: Context?
        get() = activity

    val logTag: String
        get() = tag

    protected open fun isActivityFinishing(): Boolean {
        return activity == null || (activity as Activity).isFinishing
    }

    protected abstract fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View

    protected open fun onInitData() {}
    protected open fun onReleaseResources() {}
    open fun hideScene() {
        view?.findViewById<View>(R.id.flSceneContainer)?.apply {
            visibility = View.GONE
        }
    }

    open fun setSceneBackground(@ColorInt color: Int) {
        view?.findViewById<View>(R.id.flSceneContainer)?.setBackgroundColor(
            color
        )
    }

    open fun setLoadingState(loadingState: Boolean) {
        // Only a ViewGroup root can host the progress UI; with no view yet, or any other root,
        // this does nothing.
        if (view != null && view is ViewGroup) {
            applyLoadingState(loadingState, view as ViewGroup)
        }
    }

    open fun applyLoadingState(loadingState: Boolean, parent: ViewGroup?) {
        // A host that is not a BaseActivity gets no progress bar, and the call is dropped.
        if (hostActivity != null && hostActivity is BaseActivity) {
            (hostActivity as BaseActivity).showProgressBar(
                loadingState,
                parent
            )
        }
    }

    open fun showScene(
        sceneCode: Int,
        address: String?,
        parent: ViewGroup?,
        callback: Function0<Unit>?
    ) {
        // Without a cached host no error view can be built, so nothing happens; the same holds if
        // the layout lacks flSceneContainer.
        val ctx = hostActivity ?: return
        view?.findViewById<View>(R.id.flSceneContainer)?.apply {
            if(this is ViewGroup) {
                (this as FrameLayout).removeAllViews()
                visibility = View.VISIBLE
                addView(
                    ErrorViews.create(ctx, sceneCode, address, parent, callback)
                )
                setOnClickListener { ignoreClick(it) }
            }
        }
    }

    open fun showSceneWithCallback(sceneCode: Int, callback: Function0<Unit>?) {
        showScene(sceneCode, "", null, callback)
    }

    open fun handleError(code: Int?, callback: Function0<Unit>?) {
        // -30000 maps to scene code 32, and every other code, null included, shows scene 0; in
        // both cases the caller's callback is handed on to the error view.
        when(code) {
            -30000 -> showSceneWithCallback(32) {
                callback?.invoke()
            }
            else -> showSceneWithCallback(0) {
                callback?.invoke()
            }
        }
    }

    // Consumes clicks on the scene container so they don't reach the views below it.
    private fun ignoreClick(view: View) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        RouterLogger.getInstance().debug(logTag, "onCreate()<----")
        super.onCreate(savedInstanceState)
        this.activity = getActivity()
        RouterLogger.getInstance().debug(logTag, "onCreate()---->")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A finishing host gets an empty placeholder View, so createView never runs; viewReady is
        // set on both paths.
        val view = if (isActivityFinishing()) {
            RouterLogger.getInstance().error(logTag, "finishing! return in onCreateView")
            View(activity).also {
                viewReady = true
            }
        } else {
            createView(inflater, container, savedInstanceState).also {
                viewReady = true
            }
        }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dismissed only if it is still showing, and it is dropped before subclasses
        // release their own resources.
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog?.dismiss()
            }
            progressDialog = null
        }
        onReleaseResources()
    }

    override fun onDestroyView() {
        // clear() disposes current subscriptions but keeps the composite usable, so a recreated
        // view can add new ones.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onInitData()
    }
}
