package com.google.glass.voice;

/**
 * A recognizer of spoken hotwords, built by {@link VoiceConfig#getHotwordRecognizer}. The speech
 * engine that runs it is not part of this library: a recognizer holds what the engine is given.
 */
public abstract class HotwordRecognizer {
}
