/*
 * Keeps up to MAXSIZE distinct strings in a circular array, with mFront marking the oldest slot
 * and mRear the next slot to write. enqueue either appends a new string, overwriting the oldest
 * once the array is full, or moves an existing string to the newest position. getStrArray reads
 * the strings back newest first. mRear equal to mFront means either empty or full, and the code
 * tells these apart by whether the slot at mFront is null.
 */
package com.talvotra.carrotfantasy.tools;

import java.io.Serializable;

public class AtQueue implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String TAG = "queue"; //自定义队列
	/**
	 * Static and used in every wrap-around modulo, so changing it after queues exist breaks their
	 * index arithmetic.
	 */
	public static int MAXSIZE = 50;   // 队列初始化长度
	public String[] mArrayData; // 存放数据的数组
	public int mFront = 0;  //出队的下标
	public int mRear = 0;  //入队的下标
	public int mSize = 0; //队列当前数量

	public AtQueue() {
		mArrayData = new String[MAXSIZE];
	}

	/**
	 * 队列的清空
	 * @Title: clearQueue
	 */
	public void clearQueue() {
		mArrayData = new String[MAXSIZE];
		mFront = 0;
		mRear = 0;
		mSize = 0;
	}

	/**
	 * 判断是否含有某元素，有就返货下标
	 * @Title: checkExist
	 */
	private int checkExist(String info) {
		// 尾下标和头下标相同，分两种情况
		if (mRear == mFront) {
			// 队列为null
			if (mArrayData[mFront] == null) {
				return -1;
			}
			//队列中有相同的数据
			if (mArrayData[mFront].equals(info)) {
				return mFront;
			} else {
				// This is the full-ring case: scan from the slot after mFront until the index
				// wraps back to mRear.
				for (int i = mFront + 1;; i++) {
					i = i % MAXSIZE;
					// 已经循环一遍了
					if (i == mRear) {
						return -1;
					}
					// 此时找到并退出
					if (mArrayData[i].equals(info)) {
						return i;
					}
				}
			}
		}

		// 头下标小于尾下标
		for (int i = mFront; i < mRear; i++) {
			i = i % MAXSIZE;
			// 找到有数据并退出
			if (mArrayData[i].equals(info)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 入队操作
	 * @Title: enqueue
	 * @param info
	 */
	public void enqueue(String info) {
		int checkExistInt = checkExist(info);

		// 队列里面没有该数据
		if (checkExistInt == -1) {

			//队列已满。头指针向前移动一位,同时可录入数据+1
			if ((mRear == mFront) && (mArrayData[mFront] != null)) {
				// The new string overwrites the oldest slot, so mFront steps past it and mSize is
				// unchanged.
				mFront = (++mFront) % MAXSIZE;
			} else {
				//队列未满，数量+1
				mSize = mSize + 1;
			}

			mArrayData[mRear] = info;
			mRear = (++mRear) % MAXSIZE;
		}
		// 队列中已有该数据，将其移到队列末端
		else {

			// Shifts each later element back one slot and writes info into the newest slot. For
			// example, a, b, c with "a" enqueued again becomes b, c, a.
			if ((mFront != mRear)) {
				// 后面数据前移
				int i = checkExistInt + 1;
				while (true) {
					i = i % MAXSIZE;
					if (i >= mRear) {
						break;
					}

					mArrayData[(i - 1 + MAXSIZE) % MAXSIZE] = mArrayData[i];
					i++;
				}

				// 当前数据放置队列末端
				mArrayData[(mRear - 1 + MAXSIZE) % MAXSIZE] = info;
			}
			else if (checkExistInt == ((mRear - 1 + MAXSIZE) % MAXSIZE)) {
				// 已在队列末端，无需移动
			} else {

				// 后面数据前移
				int i = checkExistInt + 1;
				while (true) {
					i = i % MAXSIZE;
					if (i == mRear) {
						break;
					}
					mArrayData[(i - 1 + MAXSIZE) % MAXSIZE] = mArrayData[i];
					i++;
				}

				// 当前数据放置队列末端
				mArrayData[(mRear - 1 + MAXSIZE) % MAXSIZE] = info;
			}

		}
	}

	/**
	 * 获得队列的大小
	 * @Title: getSize
	 */
	public int getSize() {
		return mSize;
	}

	/**
	 * 使用数组获得队列中的元素，顺序:尾到头；队列为空或记录数异常时返回null
	 * @Title: getStrArray
	 */
	public String[] getStrArray() {

		try {
			//队列中元素为0
			if (mSize == 0)
				return null;
			//队列中元素超过MAXSIZE或者出现下标越界
			if ((mSize > MAXSIZE) || (mRear >= MAXSIZE))
				return null;

			// Filled starting from the newest element (the slot before mRear), stepping backwards
			// towards mFront.
			String[] sr = new String[mSize];
				//记录头指针,即出队的下标(头下标)
			int front = mFront;
			//把队列尾下标减1得到队尾元素的下标
			int rear = (mRear - 1 + MAXSIZE) % MAXSIZE;
			String item = mArrayData[rear];
			sr[0] = item;
			int size_yet = 0;
			while (rear != front) {
				size_yet++;

				if (size_yet >= mSize) {
					break;
				}
				//由rear下标指示前移
				rear = rear - 1;
				//利用公式得到相应的数组下标
				rear = (rear + MAXSIZE) % MAXSIZE;
				item = mArrayData[rear];
				sr[size_yet] = item;
			}

			// Reached when the walk used up mSize steps without meeting mFront, as with a full
			// ring, and null is returned instead.
			if (size_yet >= mSize) {
				sr = null;
				return sr;
			}

			return sr;

		}
		catch(
		Exception e)

		{
			e.printStackTrace();
			return null;
		}

	}

}
