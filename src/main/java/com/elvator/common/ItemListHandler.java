package com.elvator.common;

/**
 * Fills a ListTouchFormActivity's mItemList for a level, when the level is entered or returned to.
 */
public interface ItemListHandler
{
	void doSomethingWithItemList();
}
