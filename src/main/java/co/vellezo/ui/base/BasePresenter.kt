package co.vellezo.ui.base

/**
 * Presenter contract; a view holds its presenter through BaseView.presenter.
 */
interface BasePresenter {
    fun start()

    /** Drops the requests still pending, so that no answer reaches a destroyed view. */
    fun unsubscribe()
}
