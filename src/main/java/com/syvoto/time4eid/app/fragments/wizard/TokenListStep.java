/*
 * Shows a push-authentication request's title, date and sender above a list of the tokens it
 * allows for signing. onCreate takes the request from the "transactionObj" argument. setupView
 * builds the views and binds an empty list to a PlainTokenAdapter, and onResume refills that same
 * list so the adapter shows current tokens. The host activity must be a TokenBaseActivity, since
 * it is cast to one for the title and the adapter.
 */
package com.syvoto.time4eid.app.fragments.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.AppUtils;

import app.ui.AppHelpers;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;
import com.syvoto.time4eid.sdk.v2.models.T4Token;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.listeners.TokenBaseActivity;

import app.tokens.PlainTokenAdapter;

public class TokenListStep extends Fragment {
    private static final String TAG = TokenListStep.class.getCanonicalName();

    private List<T4Token> cardList;
    private T4PushAuthentication transactionItem;
    private RecyclerView cardListView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private TextView requestTitle;
    private TextView requestDate;
    private TextView requestFrom;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // This must run before onCreateView because setupView reads transactionItem.
        transactionItem = (T4PushAuthentication) bundle.getSerializable("transactionObj");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        View view = inflater.inflate(
                R.layout.frag_wizard_tokenlist_layout, container, false);

        setupView(view);
        return view;
    }


    private void setupView(View view) {

        ((TokenBaseActivity) getActivity()).setActionBarTitle(getString(R.string.menu_choose), true);

        // This list instance is shared with the adapter, so onResume fills it in place and it is
        // never replaced.
        cardList = new ArrayList<>();

        cardListView = (RecyclerView) view.findViewById(R.id.listView);

        adapter = new PlainTokenAdapter((TokenBaseActivity) getActivity(), cardList);

        requestTitle = (TextView) view.findViewById(R.id.requestTitle);
        requestDate = (TextView) view.findViewById(R.id.subtitleDate);
        requestFrom = (TextView) view.findViewById(R.id.subtitleFrom);
        layoutManager = new LinearLayoutManager(getActivity(), 1, false);

        cardListView.setLayoutManager(layoutManager);
        cardListView.setAdapter(adapter);
        requestFrom.setTypeface(AppHelpers.lightFont(getActivity()));
        requestDate.setTypeface(AppHelpers.lightFont(getActivity()));
        requestTitle.setText(transactionItem.getTitle());
        // getTime() is multiplied by 1000 because Date takes milliseconds; for example, 90 becomes
        // 90000.
        requestDate.setText(AppUtils.DEFAULT_DATE_FORMAT.format(new Date(transactionItem.getTime() * 1000)));
        requestFrom.setText(getString(R.string.oob_from, transactionItem.getSender()));


    }

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first stops repeated resumes from appending the same tokens twice;
        // notifyDataSetChanged then redraws the whole list.
        cardList.clear();
        cardList.addAll(transactionItem.getTokensAvailableForSign());
        adapter.notifyDataSetChanged();

    }

}
