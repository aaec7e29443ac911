/*
 * Edits the list of RoomInfo rooms handed to the host activity under the Intent extra "room_data",
 * shows it in a RecyclerView through RoomsAdapter, and lets the user add rooms up to a limit of
 * ten. The add option is hidden once ten rooms exist. The done menu item clears each room's max
 * guest listener, returns the list under the same "room_data" key with RESULT_OK, and finishes the
 * activity.
 */
package com.obrivel.uptourism.pyh.requesthotel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrivel.uptourism.R;
import com.obrivel.uptourism.travelforum.ItemFunctionListener;

import java.util.ArrayList;

public class AddRoomFragment extends Fragment implements View.OnClickListener, ItemFunctionListener {

  private RecyclerView mRoomsRecyclerView;
  private NestedScrollView mScrollView;
  private TextView mAddRoomTv;

  private RoomsAdapter mRoomsAdapter;
  private ArrayList<RoomInfo> mRoomInfoList;
  private LinearLayoutManager mLayoutManager;
  private Handler handler;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.f_add_room, container, false);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // initViews must run before init, because init reads the recycler and add-room views that
    // initViews finds. Both run here, after the view exists and the activity is attached.
    initViews();

    init();
  }

  /**
   * This method is used to initialize the recycler view and set all the required listeners
   */
  private void init() {
    mLayoutManager = new LinearLayoutManager(getContext());
    mRoomsRecyclerView.setLayoutManager(mLayoutManager);

    // The host activity must be started with an ArrayList<RoomInfo> under "room_data"; the same
    // key carries the edited list back in the result.
    mRoomInfoList = (ArrayList<RoomInfo>) getActivity().getIntent().getSerializableExtra("room_data");

    mRoomsAdapter = new RoomsAdapter(mRoomInfoList, getContext());
    mRoomsAdapter.setFunctionCallbackListener(this);
    mRoomsRecyclerView.setAdapter(mRoomsAdapter);
    // Turned off so the recycler does not consume nested scroll events itself.
    mRoomsRecyclerView.setNestedScrollingEnabled(false);

    handler = new Handler();

    // A list that arrives with ten or more rooms hides the add option from the start, without
    // showing the snackbar.
    if (mRoomInfoList.size() > 9)
      mAddRoomTv.setVisibility(View.GONE);
  }

  /**
   * This method is used to initialize all the views in this fragment
   */
  private void initViews() {
    mRoomsRecyclerView = (RecyclerView) getView().findViewById(R.id.add_room_rv);
    mAddRoomTv = (TextView) getView().findViewById(R.id.add_room_tv);
    mScrollView = (NestedScrollView) getView().findViewById(R.id.add_room_nested_scroll_view);

    mAddRoomTv.setOnClickListener(this);
    // Without this call onCreateOptionsMenu is not invoked, and the done item never appears.
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    inflater.inflate(R.menu.menu_add_room, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    if (item.getItemId() == R.id.menu_add_room_done) {

      Intent resultIntent = new Intent();
      // Runs before the list goes into the result Intent, so every returned RoomInfo carries a
      // null max guest listener.
      removeAllListeners();
      resultIntent.putExtra("room_data", mRoomInfoList);
      getActivity().setResult(Activity.RESULT_OK, resultIntent);
      getActivity().finish();
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onClick(View v) {

    if (v.getId() == R.id.add_room_tv) {

      // The first argument is the current count plus one: with three rooms, the new room gets 4.
      mRoomInfoList.add(new RoomInfo((mRoomInfoList.size() + 1), 1, 0, 1));
      mRoomsAdapter.notifyDataSetChanged();
      // Called after every add, so the tenth room hides the add option right away.
      checkAddRoomAvailability();
    }
  }

  @Override
  public void onItemClick(int position, View v) {
    // Empty
  }

  /**
   * This method is used to check whether the rooms reached the limit or not
   */
  public void checkAddRoomAvailability() {

    // Example: with nine rooms, one tap makes ten. 10 > 9, so the add option is hidden and the
    // ten-room snackbar is shown.
    if (mRoomInfoList.size() > 9) {
      mAddRoomTv.setVisibility(View.GONE);
      Snackbar.make(mAddRoomTv, "Maximum of 10 rooms can be booked in one request.", Snackbar.LENGTH_LONG).show();
    } else {
      mAddRoomTv.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onLastItemReached(int visibleItemCount) {
    // Empty
  }

  /**
   * This method is used to remove the max guest listener attached to each room
   */
  private void removeAllListeners() {

    for (final RoomInfo roomInfo : mRoomInfoList) {
      roomInfo.setMaxGuestListener(null);
    }
  }
}
