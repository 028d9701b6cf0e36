/*
 * Text-only wheel source: item count, item text by index, and longest length.
 */
package com.dormetec.custom.wheel;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {
    
    public int getItemsCount();
    
    public String getItem(int index);
    
    public int getMaximumLength();
}
