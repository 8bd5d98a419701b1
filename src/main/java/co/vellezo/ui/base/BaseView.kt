/*
 * Lets a view hold the presenter of type T that drives it.
 */
package co.vellezo.ui.base

interface BaseView<T> {
    var presenter: T
}
