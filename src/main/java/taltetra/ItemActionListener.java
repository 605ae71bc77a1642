package taltetra;

/**
 * 进程列表监听接口
 */
public interface ItemActionListener {
    /**
     * 是否多选模式
     */
    public abstract boolean isSelectionMode();

    /**
     * 子View被Check
     */
    public abstract void onChildCheckChanged(BaseCpuViewHolder holder, int groupPos, int childPos, boolean checked);

    /**
     * 子View点击回调
     */
    public abstract void onChildClick(BaseCpuViewHolder holder, int groupPos, int childPos);
}
