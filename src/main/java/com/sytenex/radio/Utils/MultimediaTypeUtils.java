/*
 * Maps multimedia type ids to section titles and builds ApiItem sections that carry only a type id
 * and its title.
 */
package com.sytenex.radio.Utils;

import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;

import java.util.ArrayList;
import java.util.List;

public class MultimediaTypeUtils {
	
	public interface MultimediaType{
		String COMPLETE = "39816";
		String PREVIEW = "39980";
		String INTERVIEW = "39981";
		String FRAGMENT = "39978";
		
		/**
		 * Lists the ids in the order complete, fragment, preview, interview, which is not the
		 * order of the constants above.
		 */
		List<String> ALL_TYPES = new ArrayList<String>(){{
			add(COMPLETE);
			add(FRAGMENT);
			add(PREVIEW);
			add(INTERVIEW);
		}};
	}
		
	public interface MultimediaTypeTitle{
		String COMPLETE = "COMPLETOS";
		String FRAGMENT = "FRAGMENTOS";
		String INTERVIEW = "ENTREVISTA";
		String PREVIEW = "AVANCE";
		
		List<String> ALL_TYPES = new ArrayList<String>(){{
			add(COMPLETE);
			add(FRAGMENT);
			add(PREVIEW);
			add(INTERVIEW);
		}};
	}
	
	/**
	 * Any id that is not one of the four constants maps to the complete title. A null typeId
	 * throws NullPointerException from the string switch.
	 */
	public static String getTitle(String typeId){
		String title;
		switch (typeId) {
		case MultimediaType.COMPLETE:
			title = MultimediaTypeTitle.COMPLETE;
			break;
		case MultimediaType.PREVIEW:
			title = MultimediaTypeTitle.PREVIEW;
			break;
		case MultimediaType.FRAGMENT:
			title = MultimediaTypeTitle.FRAGMENT;
			break;
		case MultimediaType.INTERVIEW:
			title = MultimediaTypeTitle.INTERVIEW;
			break;
		default:
			title = MultimediaTypeTitle.COMPLETE;
			break;
		}
		
		return title;
	}
	
	// Making a new ApiItem that is a section
	public static List<ApiItem> newSectionListFromTypes(List<String> uviTypeIdList){
		// Keeps the input order, one section per id, so duplicate ids give duplicate sections; a
		// null list throws.
		List<ApiItem> returnList = new ArrayList<ApiItem>();
		for(String uviTypeId : uviTypeIdList){
			returnList.add(newSectionFromType(uviTypeId));
		}
		return returnList;
	}
	
	public static ApiItem newSectionFromType(String uviTypeId){
		ApiItem apiItem = new ApiItem();
		apiItem.setId(uviTypeId);
		apiItem.setTitle(getTitle(uviTypeId));
		return apiItem;
	}
}
