package com.intellij.psi.css.impl.util;

import com.intellij.codeInsight.completion.CompletionData;

/**
 * Completion in CSS: what is offered at a place are the variants of the reference there (property
 * names, keyword values, element names, pseudo-classes, classes and ids), see CssReferenceProvider.
 */
public class CssCompletionData extends CompletionData {
}
