package com.cyrevan.adsdk;

public interface AdListenerMarker
{
}
