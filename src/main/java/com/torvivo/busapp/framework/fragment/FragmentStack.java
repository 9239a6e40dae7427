/*
 * Keeps a stack of pages, each pairing a URL's path and a generated tag with its Fragment, and
 * reports page-view begin and end events to Lotuseed analytics as pages are pushed and popped.
 * Each push records a begin event, and each successful pop records an end event, for any non-empty
 * path. Push and pop must both go through this class to keep those events paired. Pops never
 * remove the bottom node, so once anything is pushed the stack keeps a top fragment. Lookups by
 * URL compare only the parsed path, ignoring query and fragment parts.
 */
package com.torvivo.busapp.framework.fragment;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.lotuseed.android.Lotuseed;

import java.util.Iterator;
import java.util.Stack;
import java.util.UUID;

import org.apache.cordova.LOG;

public class FragmentStack {
    /**
     * Bottom node sits at index 0 and the top at the end; iteration runs bottom to top.
     */
    private Stack<Node> stack = new Stack<Node>();
    
    /**
     * Entry for one pushed page; the stack's methods read its fields directly.
     */
    public class Node {
        String path;
        String tag;
        String url;
        Fragment fragment = null;
        
        public Node(String url,Fragment fragment){
            
            // Only the path is kept for matching, so "/a?x=1" and "/a?x=2" both resolve to the
            // path "/a".
            Uri uri = Uri.parse(url);
            
            this.path = uri.getPath();
            // A random UUID makes each push's tag distinct, even when the same URL is pushed
            // twice.
            this.tag = UUID.randomUUID().toString();
            this.url = url;
            this.fragment = fragment;
            
        }
    }
    
    
    /**
     * 压栈，返回fragment的tag
     * @param url
     * @param fragment
     * @return
     */
    public String pushFragment(String url,Fragment fragment){
        Node n = new Node(url,fragment);
        
        stack.push(n);
        String path = n.path;
        // A null or empty path skips the begin event; popFragment applies the same test, so begin
        // and end events stay paired.
        if(path != null && !path.isEmpty()){
        	Log.d("tangtang", "begin:" + path);
        	Lotuseed.onPageViewBegin(path);
        }
        
        
        // This tag is also what peekTag returns until another node is pushed over it.
        return n.tag;
    }
    
    
    /**
     * 清除所有的fragment
     */
    public void clear(){
        // Pops size-1 times through popFragment, so each removed page sends its end event and the
        // bottom node stays; with 0 or 1 nodes nothing happens.
        int size = stack.size();
        //只保留一个
        if(size > 1){
            for(int i=0;i<(size-1);i++){
                popFragment();
            }
        }
        
    }
    
    public Fragment peekFragment(){
        // Returns null on an empty stack instead of letting Stack.peek throw EmptyStackException.
        if(!stack.isEmpty() && stack.peek() != null){
            return stack.peek().fragment;
        }
        else{
            return null;
        }
    }
    
    public String peekTag(){
    	if(!stack.isEmpty() && stack.peek() != null){
    		return stack.peek().tag;
    	}
    	else{
    		return null;
    	}
    }
    
    
    /**
     * 出栈，不会导致没有一个top的fragment
     * @return
     */
    public boolean popFragment(){
    	boolean ret = true;
        // Refuses and returns false when one or zero nodes remain, so the bottom node is never
        // popped.
        if(stack.size() > 1){
        	Node n = stack.pop();
        
        	String path = n.path;
        if(path != null && !path.isEmpty()){
        	Log.d("tangtang", "end:" + path);
        	Lotuseed.onPageViewEnd(path);
        }
        	ret = true;
        }
        else{
        	if(stack.size() == 1){
        		LOG.d(TAG, "pop failure,stack must have top fragment");
        	}
        	else if(stack.size() == 0){
        		LOG.d(TAG, "pop failure,stack is empty");
        	}
        	ret = false;
        }
        return ret;
    }
    
    /**
     * 弹出destPath之上的fragment；includeSelf为true时destPath本身也弹出(栈底除外)
     * 
     * @return 找到destPath时返回true
     */
    public boolean popFragment(String destPath,boolean includeSelf){
    	boolean ret = false;
        Uri uri = Uri.parse(destPath);
        // Only the path of destPath is matched, and the lowest node with that path is the target.
        Node ns = findNodeByPath(uri.getPath());
        
        if(ns != null){
        	int index = stack.indexOf(ns);
        	// Example: size 5 and target at index 2 gives 3 pops with includeSelf, 2 without; a
        	// target at index 0 is never popped.
        	int num = size() - index;
        	if(!includeSelf || index==0){
        		num--;
        	}
        	
        	// num is zero when the target is already on top and includeSelf is false, or when it
        	// is the only node; nothing is popped then.
        	if(num<=0){
        		LOG.d(TAG, "pop failure,page [%s] is on top", uri.getPath());
        	}
        	
        	// Stops at the first refused pop, which happens only when just the bottom node is
        	// left.
        	for(int i=0;i<num;i++){
        		ret = popFragment();
        		if(!ret){
        			break;
        		}
        	}
        	// Reports true whenever the path was found, whether or not any node was popped.
        	ret = true;
        	
        }
        else{
        	ret = false;
        	LOG.d(TAG, "pop failure,page [%s] not exist in stack", uri.getPath());
        }
        
        return ret;
        
    }
    /**
     * Searches from the bottom, so with duplicate paths the lowest node wins; a node with a null
     * path never matches.
     */
    private Node findNodeByPath(String path){
        Iterator<Node> iter = stack.iterator();
        
        while(iter.hasNext()){
            Node n = iter.next();
            if(n.path != null && n.path.equals(path)){
                return n;
            }
        }
        
        return null;
    }
    
    
    /**
     * 获取fragment的tag
     * @param url
     * @return
     */
    public String getFragmentTag(String url){
        // Query and fragment parts are dropped before the lookup, so any URL with the same path
        // yields the same tag; null means no pushed page has that path.
        Uri uri = Uri.parse(url);
        Node ns = findNodeByPath(uri.getPath());
        if(ns == null){
            return null;
        }
        else{
            return ns.tag;
        }
    }
    
    public int size(){
        return stack.size();
    }
    
    
    
    /**
     * Log tag for the LOG.d messages in the pop methods.
     */
    public static final String TAG = "FragmentStack";
}
