/*
 * A growable list of primitive long values, backed by a long array and a separate element count.
 * It hands values out as boxed Long through the List methods. Each mutating method calls zza()
 * before touching the data. Structural inserts and removals through add(int, Object), addAll and
 * the remove methods bump modCount, while set does not. zzd makes an independent copy with a
 * chosen capacity, and the constructor's mutable flag is passed on to zzdr.
 */
package com.google.android.gms.internal.auth;

import android.support.v4.media.a_2;

import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

final class zzfm extends zzdr implements RandomAccess, zzez, zzge {
    /**
     * Shared empty instance with zero capacity and the mutable flag false.
     */
    private static final zzfm zza = new zzfm(new long[0], 0, false);
    /**
     * Only the first zzc slots hold elements; later slots are spare capacity or stale values.
     */
    private long[] zzb;
    private int zzc;

    public zzfm() {
        // A new list starts empty with room for 10 values before it has to grow.
        this(new long[10], 0, true);
    }

    private final String zzf(int index) {
        return a_2.l("Index:", index, ", Size:", this.zzc);
    }

    /**
     * Accepts only 0 to zzc-1; with size 3, index 3 throws. add uses its own check because it also
     * allows index == zzc, the append position.
     */
    private final void zzg(int index) {
        if (index < 0 || index >= this.zzc) {
            throw new IndexOutOfBoundsException(zzf(index));
        }
    }

    @Override
    public final void add(int index, Object element) {
        // Unboxing comes before zza(), so a non-Long element throws ClassCastException and null
        // throws NullPointerException before any check or change.
        long longValue = ((Long) element).longValue();
        zza();
        if (index >= 0 && index <= this.zzc) {
            int size = this.zzc;
            long[] array = this.zzb;
            if (size < array.length) {
                // Shifts the tail one slot right in place. With size 4 and index 1, elements 1 to
                // 3 move to 2 to 4.
                System.arraycopy(array, index, array, index + 1, size - index);
            } else {
                // Backing array is full: grow it before inserting
                long[] grown = new long[a_2.b(size, 3, 2, 1)];
                // The prefix keeps its place and the tail lands one slot further right in the new
                // array, leaving the slot at index free.
                System.arraycopy(array, 0, grown, 0, index);
                System.arraycopy(this.zzb, index, grown, index + 1, this.zzc - index);
                this.zzb = grown;
            }
            this.zzb[index] = longValue;
            this.zzc++;
            this.modCount++;
            return;
        }
        throw new IndexOutOfBoundsException(zzf(index));
    }

    @Override
    public final boolean add(Object element) {
        zze(((Long) element).longValue());
        return true;
    }

    @Override
    public final boolean addAll(Collection collection) {
        zza();
        byte[] bytes = zzfa.zzd;
        // getClass() throws NullPointerException for a null argument before anything else runs.
        collection.getClass();
        // Other collections go through the superclass's element-by-element path.
        if (!(collection instanceof zzfm)) {
            return super.addAll(collection);
        }
        zzfm other = (zzfm) collection;
        int otherSize = other.zzc;
        if (otherSize == 0) {
            return false;
        }
        int size = this.zzc;
        // Checks that size + otherSize cannot pass Integer.MAX_VALUE; for example, size
        // MAX_VALUE-1 plus 2 would wrap negative.
        if (Integer.MAX_VALUE - size < otherSize) {
            throw new OutOfMemoryError();
        }
        int newSize = size + otherSize;
        long[] array = this.zzb;
        if (newSize > array.length) {
            // Grows to exactly newSize, leaving no spare capacity.
            this.zzb = Arrays.copyOf(array, newSize);
        }
        System.arraycopy(other.zzb, 0, this.zzb, this.zzc, other.zzc);
        this.zzc = newSize;
        this.modCount++;
        return true;
    }

    @Override
    public final boolean contains(Object obj) {
        return indexOf(obj) != -1;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof zzfm)) {
            return super.equals(obj);
        }
        zzfm other = (zzfm) obj;
        if (this.zzc != other.zzc) {
            return false;
        }
        long[] otherArray = other.zzb;
        // Compares only the live elements, so lists with different spare capacity can still be
        // equal.
        for (int i = 0; i < this.zzc; i++) {
            if (this.zzb[i] != otherArray[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final Object get(int index) {
        zzg(index);
        return Long.valueOf(this.zzb[index]);
    }

    @Override
    public final int hashCode() {
        // Uses the List.hashCode formula with Long's hash for each element. So [1] gives 31*1 + 1
        // = 32, the same as an ArrayList of the same Longs.
        int hash = 1;
        for (int i = 0; i < this.zzc; i++) {
            long value = this.zzb[i];
            byte[] bytes = zzfa.zzd;
            hash = (hash * 31) + ((int) (value ^ (value >>> 32)));
        }
        return hash;
    }

    @Override
    public final int indexOf(Object obj) {
        // Anything that is not a Long, including null or an Integer 1, is never found.
        if (!(obj instanceof Long)) {
            return -1;
        }
        long longValue = ((Long) obj).longValue();
        int size = this.zzc;
        for (int i = 0; i < size; i++) {
            if (this.zzb[i] == longValue) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final Object remove(int index) {
        zza();
        zzg(index);
        long[] array = this.zzb;
        long removed = array[index];
        int size = this.zzc;
        // Removing the last element needs no shift; its old value stays in the array beyond zzc.
        if (index < size - 1) {
            System.arraycopy(array, index + 1, array, index, (size - index) - 1);
        }
        this.zzc--;
        this.modCount++;
        return Long.valueOf(removed);
    }

    @Override
    public final void removeRange(int fromIndex, int toIndex) {
        zza();
        // Only the order of the bounds is checked. With size 5, from 1 to 3 copies elements 3 and
        // 4 into slots 1 and 2 and leaves size 3.
        if (toIndex >= fromIndex) {
            long[] array = this.zzb;
            System.arraycopy(array, toIndex, array, fromIndex, this.zzc - toIndex);
            this.zzc -= toIndex - fromIndex;
            this.modCount++;
            return;
        }
        throw new IndexOutOfBoundsException("toIndex < fromIndex");
    }

    @Override
    public final Object set(int index, Object element) {
        long longValue = ((Long) element).longValue();
        zza();
        zzg(index);
        long[] array = this.zzb;
        long previous = array[index];
        array[index] = longValue;
        return Long.valueOf(previous);
    }

    @Override
    public final int size() {
        return this.zzc;
    }

    @Override
    public final zzez zzd(int capacity) {
        if (capacity >= this.zzc) {
            return new zzfm(Arrays.copyOf(this.zzb, capacity), this.zzc, true);
        }
        throw new IllegalArgumentException();
    }

    /**
     * Appends without boxing, growing the array only when every slot is used.
     */
    public final void zze(long value) {
        zza();
        int size = this.zzc;
        long[] array = this.zzb;
        if (size == array.length) {
            long[] grown = new long[a_2.b(size, 3, 2, 1)];
            System.arraycopy(array, 0, grown, 0, size);
            this.zzb = grown;
        }
        long[] target = this.zzb;
        int position = this.zzc;
        this.zzc = position + 1;
        target[position] = value;
    }

    /**
     * Takes the given array as its backing store and uses it directly.
     */
    private zzfm(long[] array, int size, boolean mutable) {
        super(mutable);
        this.zzb = array;
        this.zzc = size;
    }
}
