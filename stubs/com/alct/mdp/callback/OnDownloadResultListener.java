/* Stands in for the MDP platform SDK (com.alct.mdp): a small working replacement, see MDPLocationCollectionManager. */
package com.alct.mdp.callback;

public interface OnDownloadResultListener {
    void onSuccess(Object data);

    void onFailure(String code, String message);
}
