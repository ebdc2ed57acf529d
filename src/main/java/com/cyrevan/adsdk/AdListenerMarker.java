package com.cyrevan.adsdk;

public abstract interface AdListenerMarker
{
}
