/*
 * Declares the callback a category grid uses to report the category the user tapped.
 */
package com.cydadex.inspec.subject.quest;

import com.cydadex.inspec.subject.quest.bean.QuestType;

public interface OnItemQuestListener {
	public void onSelectClick(QuestType.Type mType);
}
