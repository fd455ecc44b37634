/*
 * Holds the learner's current level, which starts at 1, and the selected study set ids as a Gson
 * JSON array. The array defaults to [10000] when it is first initialised. Ids fall into groups:
 * 10000 is none, 10001 to 10005 are jlpt, 10006 to 10012 are grade, 10013 to 10020 are remember,
 * and any other id is custom. addStudySet keeps every selected id in the group of the first one by
 * clearing the list when a new id's group differs.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

public class StudyProperties{

	private int level;
	/**
	 * Null until initStudySets, resetStudySets or setStudySets assigns it. hasStudySet and
	 * getStudySets do not initialise it themselves.
	 */
	private JsonArray studySets;
	
	public StudyProperties(){
		this.level = 1;
	}
	
	/**
	 * Always replaces the current list with [10000], discarding any selection.
	 */
	public void resetStudySets() {
		this.studySets = new JsonArray();
		this.studySets.add(10000);
	}

	/**
	 * Only fills in the default when no list exists, so a list that was loaded or emptied is kept.
	 */
	public void initStudySets() {
		if (this.studySets == null){
			this.studySets = new JsonArray();
			this.studySets.add(10000);
		}
	}
	enum StudySetGroup {
		none,
		jlpt,
		grade,
		remember,
		custom
	}

	/**
	 * With a null argument this classifies the first stored id, which requires a non-empty list.
	 * Otherwise it classifies the given id.
	 */
	public StudyProperties.StudySetGroup getExistingStudySetGroup(Integer addId) {
		initStudySets();
		Integer defaultId = null;
		if (addId == null) {
			defaultId = this.studySets.get(0).getAsInt();
		} else {
			defaultId = addId;
		}
		
		StudyProperties.StudySetGroup result = null;
		switch (defaultId) {
			case 10000:  result = StudyProperties.StudySetGroup.none;
							break;
			case 10001:  result = StudyProperties.StudySetGroup.jlpt;
							break;
			case 10002:  result = StudyProperties.StudySetGroup.jlpt;
							break;
			case 10003:  result = StudyProperties.StudySetGroup.jlpt;
	    					break;
	    	case 10004:  result = StudyProperties.StudySetGroup.jlpt;
    						break;
			case 10005:  result = StudyProperties.StudySetGroup.jlpt;
							break;
			case 10006:  result = StudyProperties.StudySetGroup.grade;
	  						break;
	  		case 10007:  result = StudyProperties.StudySetGroup.grade;
	  						break;
  			case 10008:  result = StudyProperties.StudySetGroup.grade;
	    					break;
	    	case 10009:  result = StudyProperties.StudySetGroup.grade;
	    					break;
    		case 10010: 	result = StudyProperties.StudySetGroup.grade;
    						break;
    		case 10011: 	result = StudyProperties.StudySetGroup.grade;
    						break;
    		case 10012: 	result = StudyProperties.StudySetGroup.grade;
							break;
			case 10013: 	result = StudyProperties.StudySetGroup.remember;
							break;
			case 10014: 	result = StudyProperties.StudySetGroup.remember;
							break;
			case 10015: 	result = StudyProperties.StudySetGroup.remember;
							break;
			case 10016: 	result = StudyProperties.StudySetGroup.remember;
							break;
			case 10017: 	result = StudyProperties.StudySetGroup.remember;
							break;
			case 10018: 	result = StudyProperties.StudySetGroup.remember;
							break;
			case 10019: 	result = StudyProperties.StudySetGroup.remember;
							break;
			case 10020: 	result = StudyProperties.StudySetGroup.remember;
							break;
			// Every id outside 10000 to 10020 is custom. For example, 10021 and 42 both return
			// custom.
			default: 	return StudyProperties.StudySetGroup.custom;
		}
		
		return result;
	}

	public void addStudySet(int id) {
		initStudySets();
		// Only one group can be selected at a time. Adding an id from another group clears the
		// list first, e.g. [10000] plus 10001 gives [10001]. An empty list has no group.
		if (studySets.size() > 0 && getExistingStudySetGroup(null) != getExistingStudySetGroup(id)){
			studySets = new JsonArray();
		}
		// The id is appended even if it is already present, so duplicates are possible within one
		// group.
		this.studySets.add(id);
	}

	public void removeStudySet(int id) {
		initStudySets();
		// Removes only the first matching entry. Removing the last id leaves an empty list, which
		// initStudySets will not refill, and the next addStudySet then skips the group check.
		this.studySets.remove(new JsonPrimitive(id));
	}

	public boolean hasStudySet(int id) {
		// Matches by value, so new JsonPrimitive(10001) finds a stored 10001.
		return this.studySets.contains(new JsonPrimitive(id));
	}

	public int getCurrentLevel() {
		return this.level;
	}

	public void setCurrentLevel(int i) {
		this.level = i;
	}

	public JsonArray getStudySets() {
		// Returns the held array itself, which the list adapter queries directly.
		return this.studySets;
	}

	public void setStudySets(JsonArray studySets) {
		this.studySets = studySets;
	}

}
