package com.alrenix.taxi.search.action.contract;

/**
 * The screen that carries out the actions of the book button.
 */
public interface IActionExecutor {
    void validateBooking();

    void saveAddress();

    void setDefaultFromAddress();
}
