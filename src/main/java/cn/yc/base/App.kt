/*
 * Holds a process-wide reference to the BaseApp given to newBuild, readable through App.app, along
 * with one App instance. Calling newBuild again reuses that instance but replaces the stored
 * application.
 */
package cn.yc.base

class App private constructor() {

    init {
        _sing = this
    }

    companion object {

        val Key_My_Android_Device_Id = "Key_My_Android_Device_Id"

        private var _sing: App? = null
        fun newBuild(application: BaseApp): App {
            if (_sing == null) _sing = App()
            setApp(application)
            return _sing!!
        }

        var app: BaseApp? = null
            private set

        private fun setApp(app: BaseApp) {
            App.app = app
        }
    }

}
