/*
 * Declares an empty public class with no fields or methods.
 */
package co.vellezo.ui;

public class ThrottleTrackingBus {
}
