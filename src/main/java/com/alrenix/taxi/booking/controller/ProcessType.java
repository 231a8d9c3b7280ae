package com.alrenix.taxi.booking.controller;

/**
 * FULL asks for confirmation before booking; SIMPLIFIED books at once.
 */
public enum ProcessType {
    FULL, SIMPLIFIED
}
