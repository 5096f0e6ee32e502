/*
 * Shows the notes stored in the database trash and lets the user restore or permanently delete one
 * by tapping it. The list is loaded from DatabaseManager when the view is created and passed to
 * AllMemoriesAdapter. After a database call succeeds, the matching entry is removed from that same
 * list and a new adapter is set. Because the tapped row position is used directly as an index into
 * the list, the list and the adapter must stay in step.
 */
package com.EllaLin.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.EllaLin.R;
import com.EllaLin.adapter.AllMemoriesAdapter;
import com.EllaLin.bean.AllNotebean;
import com.EllaLin.database.DatabaseManager;

import java.util.List;

public class Trashfragment extends Fragment {


    private AllMemoriesAdapter adapter;
    /**
     * The same list instance the adapter shows, so a row position is a valid index into it.
     */
    private List<AllNotebean> trashNotes;
    private DatabaseManager databaseManager;
    private View rootView;
    private ListView listView;

    public Trashfragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_trash, null);
        listView = rootView.findViewById(R.id.list_view_trash);


        databaseManager = new DatabaseManager(getActivity());

        // Loaded once each time the view is created. Later changes are reflected only through the
        // edits made in showOptionsDialog.
        trashNotes = databaseManager.getAllData_Trash();


        adapter = new AllMemoriesAdapter(getActivity(), trashNotes);
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {


                // The tapped position is passed on and later used to find both the note id and the
                // list entry to remove.
                showOptionsDialog(position);

            }
        });


        return rootView;


    }

    /**
     * Offers restore (positive button) or permanent delete (negative button) for the note at
     * position.
     */
    private void showOptionsDialog(final int position) {

        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.choose_option)
                .setPositiveButton(R.string.restore, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The database works on note ids, while the list works on positions, so
                        // the id is read before anything is removed.
                        int id = trashNotes.get(position).getId();

                        // The entry is removed only when the database reports success. A failed
                        // restore leaves the row and shows no message.
                        if (databaseManager.restoreNote(id)) {

                            trashNotes.remove(position);

                            // A new adapter is built on the shortened list and set on the view,
                            // which redraws it in place of a change notification.
                            adapter = new AllMemoriesAdapter(getActivity(), trashNotes);
                            listView.setAdapter(adapter);

                            Toast.makeText(getActivity(), getResources().getString(R.string.memory_has_been_restored), Toast.LENGTH_LONG).show();

                        }
                    }
                })
                .setNegativeButton(R.string.delete_forever, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        int id = trashNotes.get(position).getId();

                        // Same pattern as restore: the row leaves the list only when
                        // deleteTrashNote returns true.
                        if (databaseManager.deleteTrashNote(id)) {

                            trashNotes.remove(position);

                            adapter = new AllMemoriesAdapter(getActivity(), trashNotes);
                            listView.setAdapter(adapter);

                            Toast.makeText(getActivity(), getResources().getString(R.string.memory_deleted_permanently), Toast.LENGTH_LONG).show();

                        }

                    }
                }).show();
    }

}
