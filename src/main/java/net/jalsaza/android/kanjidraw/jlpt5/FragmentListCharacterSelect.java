/*
 * Shows a searchable grid of characters for one custom study set, whose id arrives in the "ssId"
 * argument, and lets the user tick or untick characters, writing each change straight to the
 * database. Creating the view, and every edit of the search box, starts a RetrieveKanji task. That
 * task builds a fresh list of ListItem rows in the background; its onPostExecute stores the list
 * and populateList binds it to the grid through a new adapter. The shared database on the
 * application object is opened in onCreateView before the first retrieval, because getKanjiList
 * reads from it.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashSet;

public class FragmentListCharacterSelect extends Fragment{

	ArrayList<ListItem> list;
	
	ListAdapterCharacterSelect jalsazaKanjiSelectListAdapter;

	EditText editText;
	
	int mSsId;
	
	ApplicationSuper mSuper;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mSuper = (ApplicationSuper)getActivity().getApplicationContext();
		// Identifies the custom study set whose members are marked and edited here; the fragment's
		// arguments must carry this key.
		mSsId = getArguments().getInt("ssId");
		
		mSuper.openDb();
		
		View v = inflater.inflate(R.layout.fragment_gridview, container, false);
		
		editText = v.findViewById(R.id.grid_view_search);
		editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            	// Each edit starts a new retrieval using the text as it stands at that moment.
            	updateFragmentList();
            }
        });       

		updateFragmentList();
		
		return v;
		
	}
	
	public void updateFragmentList() {
		// The search text is read here, on the UI thread.
		new RetrieveKanji().execute(editText.getText().toString());
	}
		
	protected ArrayList<ListItem> getKanjiList(String search) {
		
		// A fresh list is built and returned, and only the UI thread hands it to the field and
		// the adapter. The list that the grid shows is therefore never changed off the UI thread.
		ArrayList<ListItem> list = new ArrayList<ListItem>();

		Integer[] characters = mSuper.db.getStudySet(1, 0);
        HashSet<Integer> customChars = mSuper.db.getCustomStudySet(mSsId);
		
		for (Integer c : characters) {
		
			ContainerCharacter cc = new ContainerCharacter();
			mSuper.db.getStatusInfo(cc, c);

            // Characters already in the custom set are always listed and pre-marked, whatever the
            // search. The rest are kept only if the search is empty or contains the character, so
            // typing "日本" lists 日 and 本 plus every marked character.
            if (customChars.contains(c)) {
                cc.isClicked = true;
            } else {
                // Characters outside the custom set are only listed when they match the search text
                if (search.length() <= 0 || search.contains(cc.getCharacter())) {
                    
                } else {
                    continue;
                }
            }

			list.add(cc);
		}
		return list;
	}
	
	protected void populateList() {
		try {
		 // getView() is null once the fragment's view is gone; the NullPointerException that
		 // follows is caught below, and the grid is left as it was.
		 final GridView kanjiSelectGrid = (GridView) getView().findViewById(R.id.grid_view);

		 jalsazaKanjiSelectListAdapter = new ListAdapterCharacterSelect(getActivity(),
				R.layout.row_character_select, list);
		kanjiSelectGrid.setAdapter(jalsazaKanjiSelectListAdapter);

		 kanjiSelectGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
			 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 ContainerCharacter cc = (ContainerCharacter) kanjiSelectGrid
						 .getItemAtPosition(position);
				 // A tap flips the mark and at once adds the character to the study set or removes
				 // it, then redraws the grid so the cell shows its new state.
				 cc.isClicked = !cc.isClicked;
				 if (cc.isClicked) {
					 mSuper.db.addStudySetCharacter(cc.getId(), mSsId);
				 } else {
					 mSuper.db.removeStudySetCharacter(cc.getId(), mSsId);
				 }
				 jalsazaKanjiSelectListAdapter.notifyDataSetChanged();
			 }
		 });

		} catch (NullPointerException e) {}
	}

    private class RetrieveKanji extends AsyncTask<String, Void, ArrayList<ListItem>> {

        protected void onPreExecute() {
        }

        protected ArrayList<ListItem> doInBackground(String... searches) {
            return getKanjiList(searches[0]);
        }

        protected void onPostExecute(ArrayList<ListItem> result) {
            list = result;
            populateList();
        }
    }
	
}
