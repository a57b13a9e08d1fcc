/*
 * Callback for reporting progress as a single integer percentage.
 */
package com.elvator.common;

public interface ProgressCallback 
{
	void onProgress(int percent);
}
