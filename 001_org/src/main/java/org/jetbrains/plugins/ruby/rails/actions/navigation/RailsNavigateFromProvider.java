/*
 * Defines an extension point through which plugins map a PSI file or element to a Rails
 * controller, helper, model, views, views folder URL or layout. Every method defaults to null or
 * an empty list, so a provider overrides only the lookups it supports, and SwitchToView asks each
 * registered provider in turn until one answers.
 */
package org.jetbrains.plugins.ruby.rails.actions.navigation;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsBaseView;
import org.jetbrains.plugins.ruby.rails.model.RailsHelper;
import org.jetbrains.plugins.ruby.rails.model.RailsLayout;
import org.jetbrains.plugins.ruby.rails.model.RailsModel;
import org.jetbrains.plugins.ruby.rails.model.RailsViewOwner;

public abstract class RailsNavigateFromProvider {
	/**
	 * Key that SwitchToView passes to Extensions.getExtensions to fetch every registered
	 * implementation.
	 */
	public static final ExtensionPointName<RailsNavigateFromProvider> EP_NAME =
			ExtensionPointName.create("org.jetbrains.plugins.ruby.railsNavigateFrom");

	@Nullable
	public RailsViewOwner controllerBy(@NotNull PsiFile psiFile) {
		return null;
	}

	@Nullable
	public RailsHelper helperBy(@NotNull PsiFile psiFile) {
		return null;
	}

	@Nullable
	public RailsModel modelBy(@NotNull PsiFile psiFile) {
		return null;
	}

	/**
	 * Returns an empty list rather than null, so callers can test the size or loop over the result
	 * without a null check.
	 */
	@NotNull
	public List<? extends RailsBaseView> viewsBy(@NotNull PsiElement element) {
		return Collections.emptyList();
	}

	/**
	 * SwitchToView treats a non-null URL as a folder where a missing view may be created.
	 */
	@Nullable
	public String viewsFolderUrlBy(@NotNull PsiElement element) {
		return null;
	}

	@Nullable
	public RailsLayout layoutBy(@NotNull PsiFile psiFile) {
		return null;
	}
}
