package com.google.glass.voice;

/**
 * Runs several hotword recognizers in parallel. A child may be null when its config has nothing
 * to recognize.
 */
public class HybridHotwordRecognizer extends HotwordRecognizer {

  final HotwordRecognizer[] recognizers;

  HybridHotwordRecognizer(HotwordRecognizer[] recognizers) {
    this.recognizers = recognizers;
  }
}
