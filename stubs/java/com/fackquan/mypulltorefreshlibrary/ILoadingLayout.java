/*
 * Stand-in for the pull-to-refresh library com.fackquan.mypulltorefreshlibrary, which no package
 * registry serves: the states a header or footer of the list can show.
 */
package com.fackquan.mypulltorefreshlibrary;

public interface ILoadingLayout {

	enum State {
		/** Nothing is going on. */
		RESET,
		/** Pulled, but not far enough: letting go does nothing. */
		PULL_TO_REFRESH,
		/** Pulled far enough: letting go refreshes. */
		RELEASE_TO_REFRESH,
		/** The refresh listener was called and has not finished yet. */
		REFRESHING,
		/** The list has no further pages. */
		NO_MORE_DATA,
	}

	void setState(State state);

	State getState();
}
