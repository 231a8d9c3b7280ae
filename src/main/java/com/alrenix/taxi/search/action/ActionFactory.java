/*
 * Wraps an executor and an action type into an IAction whose perform calls the matching executor
 * method.
 */
package com.alrenix.taxi.search.action;

import com.alrenix.taxi.search.action.contract.IAction;
import com.alrenix.taxi.search.action.contract.IActionExecutor;

/**
 * Maps an action type to the executor method it runs; ACTION_UNSET books.
 */
public class ActionFactory {

    private ActionFactory() {}

    public static IAction getAction(final IActionExecutor executor, final ActionType type) {
        return new IAction() {
            @Override
            public void perform() {
                // The type is read when perform runs; ACTION_UNSET and any type without its own
                // case fall to validateBooking.
                switch (type) {
                    case SAVE_ADDRESS:
                        executor.saveAddress();
                        break;
                    case SET_DEFAULT_FROM:
                        executor.setDefaultFromAddress();
                        break;
                    default:
                        executor.validateBooking();
                        break;
                }
            }
        };
    }
}
