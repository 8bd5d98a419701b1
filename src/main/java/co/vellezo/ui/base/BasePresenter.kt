package co.vellezo.ui.base

interface BasePresenter {
    fun start()
}
