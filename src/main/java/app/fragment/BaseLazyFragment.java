package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * fragment的懒加载抽象类
 *
 */

public abstract class BaseLazyFragment extends Fragment {
    /**
     * 根布局
     */
    public View rootView;
    /**
     * 视图是否已经初始化
     */
    private boolean viewCreated = false;
    /**
     * 数据是否尚未加载
     */
    private boolean dataPending = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //创建View
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be assigned before initView, because subclasses look up their views
        // through it.
        rootView = createView(inflater, container, savedInstanceState);
        initView();

        // Set only after initView, so loadData never runs against views that are not yet bound.
        viewCreated = true;
        // A new view, also one made again after the old was destroyed, loads its data once.
        dataPending = true;

        return rootView;
    }

    /**
     * 创建布局
     *
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    public abstract View createView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState);

    /**
     * 初始化View
     */
    public abstract void initView();


    /**
     * 加载数据
     */
    public abstract void loadData();


    @Override
    public void onResume() {
        super.onResume();
        // Data loads on the first resume after the view is created, not in onCreateView, so it is
        // deferred until the fragment is shown.
        loadDataIfReady();
    }

    /**
     * 视图已初始化且数据尚未加载时,加载数据
     */
    private void loadDataIfReady() {
        // Both flags are needed: onResume can run before the view exists, and later resumes of the
        // same view must not reload data.
        if (viewCreated && dataPending) {
            loadData();
            // Cleared only after loadData returns, so an exception in loadData leaves the flag set
            // and it runs again on the next resume.
            dataPending = false;
        }
    }
}
