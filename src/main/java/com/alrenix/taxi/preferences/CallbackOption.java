package com.alrenix.taxi.preferences;

/**
 * How the passenger wants to be told the taxi has arrived; stored by name in AccountDAO.callback.
 */
public enum CallbackOption {
    NONE, SMS, CALL, EMAIL
}
