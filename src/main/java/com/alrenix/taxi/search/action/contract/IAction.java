package com.alrenix.taxi.search.action.contract;

/**
 * What the book button of the map screen does.
 */
public interface IAction {
    void perform();
}
