/*
 * Holds up to capacity strings as a circular queue, with the most recent last, and is serializable
 * so that QueueFileStore can persist it. head and tail are equal both when the buffer is empty and
 * when it is full; a null items[head] marks it as empty. Adding a string that is found already
 * stored moves it to the newest slot, and adding to a full buffer drops the oldest entry.
 */
package com.talvotra.carrotfantasy.share;

import java.io.Serializable;

public final class StringRingBuffer
  implements Serializable
{
  public String[] items = new String[capacity];
  public int head = 0;
  public int tail = 0;
  public int count = 0;

  public final void add(String item)
  {
    int index = -1;
    // 判空
    if (this.tail != this.head)
    {
      // 不为空则遍历判重
      for (int i = this.head; i < this.tail; i = (1 + i) % capacity)
        if (this.items[i].equals(item))
        {
          //出现重复
          index = i;
          break;
        }
    }
    else if (this.items[this.head] != null)
    {
      if (this.items[this.head].equals(item))
      {
        //出现重复
        index = this.head;
      }
      else
      {
        // 遍历检查重复元素
        for (int i = (1 + this.head) % capacity; i != this.tail; i = (1 + i) % capacity)
        {
          if (!this.items[i].equals(item))
            continue;
          //出现重复
          index = i;
          break;
        }
      }
    }
    if (index == -1)
    {
      // 无重复
      if ((this.tail == this.head) && (this.items[this.head] != null))
      {
        // 队列满
        this.head = ((1 + this.head) % capacity);
        this.items[this.tail] = item;
        this.tail = ((1 + this.tail) % capacity);
      }
      else
      {
        // 队列非满或空
        this.count += 1;
        this.items[this.tail] = item;
        this.tail = ((1 + this.tail) % capacity);
      }
    }
    else if (this.head != this.tail)
    {
      // 有重复而且队列非满
      for (int i = (1 + index) % capacity; i < this.tail; i = (1 + i) % capacity)
        this.items[((i - 1 + capacity) % capacity)] = this.items[i];
      this.items[((this.tail - 1 + capacity) % capacity)] = item;
    }
    else if (index != (this.tail - 1 + capacity) % capacity)
    {
      // 重复的那一项没有排在第一位
      for (int i = (1 + index) % capacity; i != this.tail; i = (1 + i) % capacity)
        this.items[((i - 1 + capacity) % capacity)] = this.items[i];
      this.items[((this.tail - 1 + capacity) % capacity)] = item;
    }
  }

  /**
   * Returns the entries newest first, walking back from tail - 1 to head, or returns null when
   * count is 0. Example: with b, c, a stored, it returns a, c, b.
   */
  public final String[] toArray()
  {
    String[] array = null;
    try
    {
      if (this.count != 0)
      {
        if (this.count <= capacity)
        {
          if (this.tail < capacity)
          {
            String[] result = new String[this.count];
            int i = 0;
            int stopIndex = this.head;
            int curentIndex = (this.tail - 1 + capacity) % capacity;
            result[i] = this.items[curentIndex];
            while (curentIndex != stopIndex)
            {
              i++;
              if (i >= this.count)
                break;
              curentIndex--;
              curentIndex = (curentIndex + capacity) % capacity;
              result[i] = this.items[curentIndex];
            }
            if (i < this.count)
              array = result;
            return array;
          }
          return null;
        }
        return null;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return array;
  }

  public final void clear()
  {
    this.items = new String[capacity];
    this.head = 0;
    this.tail = 0;
    this.count = 0;
  }
  /**
   * capacity is static, so it is not written out with a serialized buffer; all index arithmetic
   * reads its current value.
   */
  public static int capacity = 50;
}
