/*
 * Copies a QuickTime-style atom file from one file to another, moving the ATOM_FTYP and ATOM_MOOV
 * atoms to the front when they were found after an ATOM_MDAT atom. The public rearrangeAtoms opens
 * both files and hands their channels to the private rearrangeAtoms. That method scans the
 * top-level atoms with readAtomPreamble and keeps the two atoms in memory. It then rewrites the
 * chunk offset tables inside the ATOM_MOOV copy with shiftMediaHeaderAtomChunks. Finally it writes
 * the two atoms and copies the remaining byte ranges of the source after them. When nothing moves,
 * the source is copied byte for byte.
 */
package com.telvovia.commonlib.media.recorder;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.utils.ArrayWithLongKey;
import com.telvovia.commonlib.utils.Log;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/**
 * Utility class with methods to overcome QuickTime file format specific.
 *
 * Moves the movie header atom, when it is located after the media data, right after
 * the file type atom and shifts the chunk offsets of the movie header accordingly.
 */
public class QuickTimeExtension {

    private static final Log.Logger LOGGER = new Log.Logger(QuickTimeExtension.class);

    /**
     * Each type constant is compared with the second big-endian int of an atom preamble, as read
     * by readAtomPreamble and by shiftMediaHeaderAtomChunks.
     */
    private static final int ATOM_FTYP = encodeAtomType(new byte[]{});
    private static final int ATOM_MOOV = encodeAtomType(new byte[]{});

    private static final int ATOM_CMOV = encodeAtomType(new byte[]{});

    private static final int ATOM_TRAK = encodeAtomType(new byte[]{});
    private static final int ATOM_MDIA = encodeAtomType(new byte[]{});
    private static final int ATOM_MINF = encodeAtomType(new byte[]{});
    private static final int ATOM_STBL = encodeAtomType(new byte[]{});
    private static final int ATOM_STCO = encodeAtomType(new byte[]{});
    private static final int ATOM_CO64 = encodeAtomType(new byte[]{});

    private static final int ATOM_MDAT = encodeAtomType(new byte[]{});

    /**
     * A preamble is a 4-byte size followed by a 4-byte type; an extended 64-bit size, when
     * present, adds EXTENDED_SIZE more bytes right after it.
     */
    private static final int ATOM_PREAMBLE_SIZE = 8;
    private static final int EXTENDED_SIZE = 8;

    /**
     * FileOutputStream creates or truncates destFile. Close errors are swallowed, so an exception
     * thrown by the copy itself is the one that reaches the caller.
     */
    public static void rearrangeAtoms(@NonNull File srcFile, @NonNull File destFile) throws Exception {
        FileInputStream istream = null;
        FileOutputStream ostream = null;
        try {
            istream = new FileInputStream(srcFile);
            ostream = new FileOutputStream(destFile);
            rearrangeAtoms(istream.getChannel(), ostream.getChannel());
        } finally {
            if (istream != null) {
                try {
                    istream.close();
                } catch (Exception ignored) {
                }
            }
            if (ostream != null) {
                try {
                    ostream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Works in two passes: a scan that caches the needed atoms and sums how far the media data
     * will move, then a write pass that emits the cached atoms first and the rest of the source
     * after them.
     */
    private static void rearrangeAtoms(@NonNull FileChannel srcChannel, @NonNull FileChannel destChannel) throws Exception {

        // Both buffers are reused for every preamble; read() clears them before each fill.
        final ByteBuffer atomBuffer = ByteBuffer.allocate(ATOM_PREAMBLE_SIZE).order(ByteOrder.BIG_ENDIAN);
        final ByteBuffer size64Buffer = ByteBuffer.allocate(EXTENDED_SIZE).order(ByteOrder.BIG_ENDIAN);

        // Collect file atoms
        final ArrayWithLongKey<Atom> atoms = new ArrayWithLongKey<>();
        Atom atom;
        // Sum of the sizes of cached atoms met after ATOM_MDAT, i.e. the bytes that will move in
        // front of the media data. Example: ftyp of 32 bytes at 0, mdat of 1000 at 32, moov of 500
        // at 1032 gives 500, and a chunk offset of 40 inside mdat becomes 540 because mdat now
        // starts at 32 + 500 = 532.
        long mediaDataOffset = 0L;
        boolean isMediaDataFound = false;
        AtomPreamble atomPreamble;

        for (;;) {

            // Parse next atom
            atomPreamble = readAtomPreamble(srcChannel, atomBuffer, size64Buffer);
            if (atomPreamble == null) {
                break;
            }
            // readAtomPreamble leaves the channel after the preamble and any extended size, so
            // rewinding to the atom start makes the cached buffer hold the whole atom, header
            // included, as written out and as parsed later.
            srcChannel.position(atomPreamble.mPosition);

            // Check type of the atom and cache its data if required
            if (atomPreamble.mType == ATOM_FTYP) {
                atom = new Atom(atomPreamble);
                if (!read(srcChannel, atom.mBuffer)) {
                    throw new EOFException("Unexpected end of file");
                }
                atoms.put(atom.mType, atom);
                if (isMediaDataFound) {
                    mediaDataOffset += atomPreamble.mSize;
                }
            } else if (atomPreamble.mType == ATOM_MOOV) {
                atom = new Atom(atomPreamble);
                if (!read(srcChannel, atom.mBuffer)) {
                    throw new EOFException("Unexpected end of file");
                }
                // Type of the first child atom
                if (atom.mBuffer.getInt(ATOM_PREAMBLE_SIZE + 4) == ATOM_CMOV) {
                    throw new IllegalArgumentException("Compressed movie header atom is not supported");
                }
                atoms.put(atom.mType, atom);
                if (isMediaDataFound) {
                    mediaDataOffset += atomPreamble.mSize;
                }
            } else {
                // Check if we reached the area where media data is stored (it's body)
                if (atomPreamble.mType == ATOM_MDAT) {
                    isMediaDataFound = true;
                }
                // We're not interested in other atoms
            }

            // Move to the next atom
            srcChannel.position(atomPreamble.mPosition + atomPreamble.mSize);
        }

        // Check if file atoms retrieved is sufficient
        final Atom fileTypeAtom = atoms.findItemByKey(ATOM_FTYP);
        final Atom movieHeaderAtom = atoms.findItemByKey(ATOM_MOOV);
        if (fileTypeAtom == null || movieHeaderAtom == null) {
            throw new IllegalArgumentException("Unsupported file format");
        }

        // Check if anything is to be updated
        if (mediaDataOffset > 0) {

            LOGGER.d("QuickTime atoms rearranging started");

            // Update movie header atom
            ((Buffer) movieHeaderAtom.mBuffer).rewind();
            shiftMediaHeaderAtomChunks(movieHeaderAtom.mBuffer, movieHeaderAtom.mBuffer.capacity(), mediaDataOffset);

            // Save file type atom
            write(destChannel, fileTypeAtom.mBuffer);

            // Save movie header atom
            write(destChannel, movieHeaderAtom.mBuffer);

            // Copy prepending data
            if (atoms.getSize() > 0) {
                atom = atoms.getItemAt(0);
                if (atom.mPosition > 0) {
                    srcChannel.transferTo(0, atom.mPosition, destChannel);
                }
            }

            // Copy all the rest atoms
            for (int i = 0; i < atoms.getSize(); i++) {

                atom = atoms.getItemAt(i);

                Atom nextAtom = null;
                if (i < atoms.getSize() - 1) {
                    nextAtom = atoms.getItemAt(i + 1);
                }

                final long position = atom.mPosition + atom.mSize;
                final long length = nextAtom != null ? nextAtom.mPosition - position : srcChannel.size() - position - 1;
                if (length > 0) {
                    srcChannel.transferTo(position, length, destChannel);
                }
            }

            LOGGER.d("QuickTime atoms rearranging finished");

        } else {

            // Nothing to be rearranged: just copy the whole file data to the output
            LOGGER.d("QuickTime atoms rearranging is not required");
            srcChannel.transferTo(0, srcChannel.size(), destChannel);
        }
    }

    /**
     * Reads a preamble at the channel's current position and returns null when fewer than 8 bytes
     * remain. The returned size spans the whole atom, header included.
     */
    private static AtomPreamble readAtomPreamble(FileChannel channel, ByteBuffer preambleBuffer, ByteBuffer size64Buffer) throws Exception {

        // Check arguments
        if (channel == null
                || preambleBuffer == null
                || size64Buffer == null
                || preambleBuffer.capacity() != ATOM_PREAMBLE_SIZE
                || size64Buffer.capacity() != EXTENDED_SIZE) {
            throw new IllegalArgumentException();
        }

        int size = 0;
        int type = 0;

        // Read atom preamble which is 8 bytes long.
        // The first 4 bytes is the size of the atom. If the value is set to 0 then atom size
        // extends to the end of the file. If the value is set to 1 then 64-bit size field
        // is present immediately after the current preamble.
        // The type is a 4-char code.
        final long position = channel.position();
        if (read(channel, preambleBuffer)) {
            size = preambleBuffer.getInt();
            type = preambleBuffer.getInt();
        } else {
            return null;
        }

        // Sizes are capped at Integer.MAX_VALUE because Atom later holds the whole atom in a
        // ByteBuffer, whose capacity is an int.
        final long sz64Max = Integer.MAX_VALUE;
        // The size is read as a signed int, so a 32-bit value with its top bit set is negative and
        // falls through to the final throw.
        if (size > 1) {
            return new AtomPreamble(type, position, size);
        } else if (size == 0) {
            // Size 0 means the atom runs to the end of the file: an atom at 1032 in a 1532-byte
            // file gets 500.
            final long length = channel.size() - position;
            if (length <= 0 || length > sz64Max) {
                throw new IllegalArgumentException("Unsupported atom size: " + length);
            }
            return new AtomPreamble(type, position, length);
        } else if (size == 1) {
            final long size64;
            if (read(channel, size64Buffer)) {
                // The 64-bit value is used as the full atom size, so the next atom is sought at
                // position + size64.
                size64 = size64Buffer.getLong();
            } else {
                throw new IOException("Failed to read atom size");
            }
            if (size64 <= 0 || size64 > sz64Max) {
                throw new IllegalArgumentException("Unsupported atom size: " + size64);
            }
            return new AtomPreamble(type, position, size64);
        } else {
            throw new IllegalArgumentException("Unsupported atom size: " + size);
        }
    }

    /**
     * Walks sibling atoms from the buffer's current position across length bytes. It recurses into
     * container types and adds shift to every entry of each ATOM_STCO and ATOM_CO64 table in
     * place. The loop ends once length is used up or fewer bytes remain than length claims.
     */
    private static void shiftMediaHeaderAtomChunks(@NonNull ByteBuffer buffer, int length, long shift) {

        while (length > 0 && buffer.remaining() >= length) {

            final int position = buffer.position();

            final int size = buffer.getInt(position);
            final int type = buffer.getInt(position + 4);

            // The size 0 and size 1 forms are not handled inside the header, and a size of 1 or
            // less would also keep the walk from advancing.
            if (size <= 1) {
                throw new IllegalArgumentException("Unsupported atom size: " + size);
            }

            // Subtracting before the branch leaves length counting only the siblings after this
            // atom.
            length -= size;

            if (type == ATOM_MOOV || type == ATOM_TRAK || type == ATOM_MDIA || type == ATOM_MINF || type == ATOM_STBL) {

                // Composite atoms - have to dive inside
                ((Buffer) buffer).position(position + ATOM_PREAMBLE_SIZE);
                shiftMediaHeaderAtomChunks(buffer, size - ATOM_PREAMBLE_SIZE, shift);

            } else if (type == ATOM_STCO) {

                // Update 32 bit chunks
                ((Buffer) buffer).position(position + ATOM_PREAMBLE_SIZE + 1 + 3);
                final int countChunks = buffer.getInt();
                for (int i = 0; i < countChunks; ++i) {
                    final int chunkPosition = buffer.position();
                    // The absolute getInt reads the entry, and the relative putInt overwrites the
                    // same slot while advancing 4 bytes to the next one.
                    final int chunkOffset = buffer.getInt(chunkPosition);

                    long newChunkOffset = chunkOffset;
                    newChunkOffset += shift;
                    if (newChunkOffset < 0) {
                        throw new IllegalArgumentException("Unsupported STCO offset: " + newChunkOffset);
                    }
                    // Entries are 32-bit: 2,147,483,000 shifted by 1000 exceeds Integer.MAX_VALUE
                    // and throws instead of wrapping.
                    if (newChunkOffset > Integer.MAX_VALUE) {
                        throw new IllegalArgumentException("Conversion from STCO to CO64 is not supported");
                    }

                    buffer.putInt((int) newChunkOffset);
                }

            } else if (type == ATOM_CO64) {

                // Update 64-bit chunks
                ((Buffer) buffer).position(position + ATOM_PREAMBLE_SIZE + 1 + 3);
                final int countChunks = buffer.getInt();
                for (int i = 0; i < countChunks; ++i) {
                    final int chunkPosition = buffer.position();
                    // Same walk as for ATOM_STCO but with 8-byte entries, so no upper range check
                    // is needed.
                    final long chunkOffset = buffer.getLong(chunkPosition);

                    long newChunkOffset = chunkOffset;
                    newChunkOffset += shift;
                    if (newChunkOffset < 0) {
                        throw new IllegalArgumentException("Unsupported CO64 offset: " + newChunkOffset);
                    }

                    buffer.putLong(newChunkOffset);
                }

            } else {
                // Dive to the next atom
                ((Buffer) buffer).position(position + size);
            }
        }
    }

    /**
     * Location and total size of one top-level atom, read without its body.
     */
    private static class AtomPreamble {

        final int mType;
        final long mPosition;
        final long mSize;

        AtomPreamble(int type, long position, long size) {
            mType = type;
            mPosition = position;
            mSize = size;
        }
    }

    /**
     * Holds all bytes of a cached atom together with its source position and size; the position
     * and size bound the source ranges copied around it.
     */
    private static class Atom {

        final int mType;
        final ByteBuffer mBuffer;
        final long mPosition;
        final long mSize;

        Atom(AtomPreamble atomPreamble) {
            this(atomPreamble.mType, atomPreamble.mPosition, atomPreamble.mSize);
        }

        Atom(int type, long position, long size) {

            if (size < 0 || size > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("Requested buffer is too big: " + size);
            }

            mType = type;
            mBuffer = ByteBuffer.allocate((int) size).order(ByteOrder.BIG_ENDIAN);
            mPosition = position;
            mSize = size;
        }
    }

    /**
     * Packs the first four bytes big-endian, so the value matches an int read from a preamble.
     */
    private static int encodeAtomType(@NonNull byte[] byteArray) {
            return ByteBuffer.wrap(byteArray).order(ByteOrder.BIG_ENDIAN).getInt();
    }

    /**
     * Fills the whole buffer from the channel, looping because a read may return fewer bytes. It
     * returns false if the stream ends first. Either way the buffer is flipped, so the bytes read
     * are readable from index 0.
     */
    private static boolean read(@NonNull FileChannel channel, @NonNull ByteBuffer buffer) throws Exception {
        ((Buffer) buffer).clear();
        while (channel.read(buffer) != -1 && buffer.remaining() != 0) {
            // Remaining bytes to be read
        }
        if (buffer.remaining() == 0) {
            ((Buffer) buffer).flip();
            return true;
        } else {
            ((Buffer) buffer).flip();
            return false;
        }
    }

    /**
     * Writes the buffer from its start and loops, since one write may accept only part of it.
     */
    private static void write(@NonNull FileChannel channel, @NonNull ByteBuffer buffer) throws Exception {
        ((Buffer) buffer).rewind();
        do {
            channel.write(buffer);
        } while (buffer.remaining() != 0);
    }
}
