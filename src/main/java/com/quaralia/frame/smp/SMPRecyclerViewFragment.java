/*
 * Demo of a RecyclerView that shows a fixed list of strings in a four-column staggered vertical
 * grid, with hand-drawn dividers and handling for taps and long presses. onActivityCreated
 * installs the layout and then calls initView, which wires up the adapter, the item animator, the
 * divider decoration and the click listener. HomeAdapter binds each string to a platform one-line
 * item view and passes clicks, with the holder's current position, to OnItemClickLitener. The
 * fragment and the adapter share one list, so a long press removes that entry for both, and the
 * notify call animates it out.
 */
package com.quaralia.frame.smp;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;
import com.quaralia.frame.core.controls.ToastHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 可替代ListView，方便实现瀑布流、横向列表、分割线、添加移除动画等效果
 */
public class SMPRecyclerViewFragment extends SMPBaseFragment {

    @InjectView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    /**
     * Backing data, shared by reference with HomeAdapter; it holds duplicate strings, so entries
     * are told apart by position, not by value.
     */
    private List<String> mDatas = new ArrayList<String>(Arrays.asList("Java",
            "Objective-C", "Swift", "Javascript", "C++", "Ruby", "Json",
            "HTML", "Java", "Objective-C", "Swift", "Javascript", "C++",
            "Ruby", "Json", "HTML"));
    private HomeAdapter mAdapter;

    private void initView() {
        //设置分割线
        TypedArray a = getActivity().obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        // The theme's listDivider drawable is read once and the TypedArray recycled straight away;
        // the final local is captured by the decoration below.
        final Drawable mDivider = a.getDrawable(0);
        a.recycle();

        mAdapter = new HomeAdapter(getActivity(), mDatas);
        // Four spans laid out as columns, scrolling vertically.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        //设置Item默认动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // onDraw paints beneath the items, drawing a bottom divider and a right divider for each
        // attached child.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                drawHorizontal(c, parent, mDivider);
                drawVertical(c, parent, mDivider);
            }
        });
        mAdapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                ToastHelper.show(getActivity(), "click:" + mDatas.get(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {
                ToastHelper.show(getActivity(), "longClick:" + mDatas.get(position));
                //如果需要改变数据源
                mDatas.remove(position);
                mAdapter.notifyItemRemoved(position);
            }
        });
    }


    /**
     * Draws a strip below each attached child, running from its left margin edge to one divider
     * width past its right margin so the corner under the vertical divider is covered; for
     * example, a child with left 0, right 100, bottom 200, zero margins and a 2x2 divider gives
     * bounds (0, 200, 102, 200 + 2 = 202).
     */
    public void drawHorizontal(Canvas c, RecyclerView parent, Drawable mDivider) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin
                    + mDivider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * Draws a strip to the right of each attached child, covering its height including margins;
     * the same child with top 100 gives bounds (100, 100, 102, 200).
     */
    public void drawVertical(Canvas c, RecyclerView parent, Drawable mDivider) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView uses mRecyclerView, so it runs after setLayout(R.layout.smp_recyclerview).
        setLayout(R.layout.smp_recyclerview);
        initView();
    }

    /**
     * Uses a single view type, a platform one-line text item, and holds the caller's list instead
     * of a copy.
     */
    public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

        private List<String> mDatas;
        private LayoutInflater mInflater;

        public HomeAdapter(Context context, List<String> datats) {
            mInflater = LayoutInflater.from(context);
            mDatas = datats;
        }

        private OnItemClickLitener mOnItemClickLitener;

        /**
         * position may range from 0 to the list size; anything outside that range makes
         * ArrayList.add throw.
         */
        public void addData(int position) {
            mDatas.add(position, "Insert One");
            notifyItemInserted(position);
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            holder.tv.setText(mDatas.get(position));
            // Listeners are attached only if a listener was set before this holder is bound.
            if (mOnItemClickLitener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reads the position at click time, not the bound position, so clicks
                        // still map to the right entry after earlier items are removed.
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(holder.itemView, pos);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onItemLongClick(holder.itemView, pos);
                        // Returning true consumes the long press, so no ordinary click follows it.
                        return true;
                    }
                });
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(mInflater.inflate(
                    android.R.layout.simple_list_item_1, parent, false));
            return holder;
        }

        public void removeData(int position) {
            mDatas.remove(position);
            notifyItemRemoved(position);
        }

        public void setOnItemClickLitener(
                OnItemClickLitener mOnItemClickLitener) {
            this.mOnItemClickLitener = mOnItemClickLitener;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            public MyViewHolder(View itemView) {
                super(itemView);
                tv = (TextView) itemView.findViewById(android.R.id.text1);
            }

            TextView tv;
        }

    }

    /**
     * Both positions are layout positions at the time of the event and index the shared list.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

}
