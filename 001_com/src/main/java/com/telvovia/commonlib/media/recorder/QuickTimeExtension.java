/*
 * Rewrites a QuickTime-style file so that the atoms matched by ATOM_FTYP and ATOM_MOOV come first,
 * followed by the other bytes in their original order. The private rearrangeAtoms scans top-level
 * atoms with readAtomPreamble and buffers only those two atoms. The sizes of those that appear
 * after the ATOM_MDAT atom add up to the distance the media data will move.
 * shiftMediaHeaderAtomChunks then adds that distance to every chunk offset inside the buffered
 * moov tree. Last, the buffered atoms are written and the gaps between them are copied from the
 * source channel; when nothing needs moving, the file is copied byte for byte.
 */
package com.telvovia.commonlib.media.recorder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.utils.ArrayWithLongKey;
import com.telvovia.commonlib.utils.Log;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public class QuickTimeExtension {

    private static final int ATOM_PREAMBLE_SIZE = 8;
    /**
     * Length of the 64-bit size field that follows a preamble whose 32-bit size is 1.
     */
    private static final int EXTENDED_SIZE = 8;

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

    private static final Log.Logger LOGGER = new Log.Logger(QuickTimeExtension.class);

    /**
     * One whole top-level atom held in memory, preamble included, together with its position and
     * size in the source file.
     */
    private static class Atom {
        final int mType;
        final ByteBuffer mBuffer;
        final long mPosition;
        final long mSize;

        Atom(@NonNull AtomPreamble atomPreamble) {
            this(atomPreamble.mType, atomPreamble.mPosition, atomPreamble.mSize);
        }

        /**
         * The size must fit an int because the whole atom becomes one heap ByteBuffer; negative
         * sizes are rejected here as well.
         */
        Atom(int type, long position, long size) {
            if ((size < 0) || (size > Integer.MAX_VALUE)) {
                throw new IllegalArgumentException("Requested buffer is too big: " + size);
            }
            mType = type;
            mBuffer = ByteBuffer.allocate((int) size).order(ByteOrder.BIG_ENDIAN);
            mPosition = position;
            mSize = size;
        }
    }

    /**
     * Header data for one atom, taken without reading its body: mPosition is where its preamble
     * starts and mSize is the total length including that preamble.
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
     * Opens both files and always closes them, ignoring close errors. FileOutputStream creates or
     * truncates destFile before any parsing, so a failure leaves a partial or empty destination.
     */
    public static void rearrangeAtoms(@NonNull File srcFile, @NonNull File destFile)
        throws Exception {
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
     * Worked example: ATOM_FTYP atom of 32 bytes at 0, mdat of 1000 bytes at 32, moov of 500 bytes
     * at 1032. Only moov follows mdat, so mediaDataOffset is 500. The output holds ftyp (32), moov
     * (500), then bytes 32..1032, so mdat starts at 532 and a chunk offset of 40 becomes 540.
     */
    private static void rearrangeAtoms(@NonNull FileChannel srcChannel,
        @NonNull FileChannel destChannel) throws Exception {

        final ByteBuffer atomBuffer = ByteBuffer.allocate(ATOM_PREAMBLE_SIZE)
            .order(ByteOrder.BIG_ENDIAN);

        final ByteBuffer size64Buffer = ByteBuffer.allocate(EXTENDED_SIZE)
            .order(ByteOrder.BIG_ENDIAN);

        final ArrayWithLongKey<Atom> atoms = new ArrayWithLongKey<>();

        // Set once the ATOM_MDAT atom is seen; only buffered atoms found after it push the media
        // data later in the output.
        boolean isMediaDataFound = false;
        long mediaDataOffset = 0;

        AtomPreamble atomPreamble;

        while ((atomPreamble = readAtomPreamble(srcChannel, atomBuffer, size64Buffer)) != null) {

            // readAtomPreamble leaves the channel just past the preamble, so this rewinds so that
            // the atom buffer captures the preamble as well as the body.
            srcChannel.position(atomPreamble.mPosition);

            if (atomPreamble.mType == ATOM_FTYP) {

                final Atom atom = new Atom(atomPreamble);
                if (!read(srcChannel, atom.mBuffer)) {
                    throw new EOFException("Unexpected end of file");
                }
                atoms.put(atom.mType, atom);

                if (isMediaDataFound) {
                    mediaDataOffset += atomPreamble.mSize;
                }

            } else if (atomPreamble.mType == ATOM_MOOV) {

                final Atom atom = new Atom(atomPreamble);
                if (!read(srcChannel, atom.mBuffer)) {
                    throw new EOFException("Unexpected end of file");
                }

                // Type of the first child atom
                if (atom.mBuffer.getInt(ATOM_PREAMBLE_SIZE + 4) == ATOM_CMOV) {
                    throw new IllegalArgumentException("Compressed movie header atom is "
                        + "not supported");
                }

                atoms.put(atom.mType, atom);

                if (isMediaDataFound) {
                    mediaDataOffset += atomPreamble.mSize;
                }

            } else if (atomPreamble.mType == ATOM_MDAT) {
                isMediaDataFound = true;
            }

            // Jumps to the next top-level atom, so the body of the ATOM_MDAT atom is never read
            // into memory.
            srcChannel.position(atomPreamble.mPosition + atomPreamble.mSize);
        }

        final Atom fileTypeAtom = atoms.findItemByKey(ATOM_FTYP);
        final Atom movieHeaderAtom = atoms.findItemByKey(ATOM_MOOV);

        if ((fileTypeAtom == null) || (movieHeaderAtom == null)) {
            throw new IllegalArgumentException("Unsupported file format");
        }

        // Zero when neither buffered atom came after the media data, so their order already suits
        // and no offsets change.
        if (mediaDataOffset > 0) {

            LOGGER.d("QuickTime atoms rearranging started");

            // The walk must start at the moov atom's own preamble, because
            // shiftMediaHeaderAtomChunks recognises ATOM_MOOV as a container and descends into it.
            movieHeaderAtom.mBuffer.rewind();
            shiftMediaHeaderAtomChunks(movieHeaderAtom.mBuffer, movieHeaderAtom.mBuffer.capacity(),
                mediaDataOffset);

            write(destChannel, fileTypeAtom.mBuffer);
            write(destChannel, movieHeaderAtom.mBuffer);

            // Copies any bytes that lie before the first buffered atom.
            if (atoms.getSize() > 0) {
                final Atom atom = atoms.getItemAt(0);
                if (atom.mPosition > 0) {
                    srcChannel.transferTo(0, atom.mPosition, destChannel);
                }
            }

            // For each buffered atom, copies the span from its end up to the next buffered atom's
            // start, or up to the end of the source after the last one; the buffered atoms
            // themselves are skipped because they were already written.
            for (int i = 0; i < atoms.getSize(); i++) {
                final Atom atom = atoms.getItemAt(i);
                final Atom nextAtom = (i < atoms.getSize() - 1) ? atoms.getItemAt(i + 1) : null;
                final long offset = (atom.mPosition + atom.mSize);
                final long size =
                    ((nextAtom != null)
                        ? (nextAtom.mPosition - offset)
                        : (srcChannel.size() - offset));
                if (size > 0) {
                    srcChannel.transferTo(offset, size, destChannel);
                }
            }

            LOGGER.d("QuickTime atoms rearranging finished");

        } else {
            LOGGER.d("QuickTime atoms rearranging is not required");
            srcChannel.transferTo(0, srcChannel.size(), destChannel);
        }
    }

    /**
     * Returns null at end of file, including when fewer than 8 bytes remain. A size field of 0
     * means the atom runs to the end of the file, and 1 means a 64-bit size follows. A size field
     * that reads as negative is rejected, and so is any size over Integer.MAX_VALUE.
     */
    @Nullable
    private static AtomPreamble readAtomPreamble(@NonNull FileChannel channel,
        @NonNull ByteBuffer preambleBuffer, @NonNull ByteBuffer size64Buffer) throws Exception {

        if ((channel == null) || (preambleBuffer == null) || (size64Buffer == null)
            || (preambleBuffer.capacity() != ATOM_PREAMBLE_SIZE) || (size64Buffer.capacity()
            != EXTENDED_SIZE)) {
            throw new IllegalArgumentException();
        }

        int atomSize = 0;
        int atomType = 0;

        final long position = channel.position();
        if (read(channel, preambleBuffer)) {
            atomSize = preambleBuffer.getInt();
            atomType = preambleBuffer.getInt();
        } else {
            return null;
        }

        if (atomSize > 1) {

            return new AtomPreamble(atomType, position, atomSize);

        } else if (atomSize == 0) {

            final long size64 = channel.size() - position;
            if ((size64 <= 0) || (size64 > Integer.MAX_VALUE)) {
                throw new IllegalArgumentException("Unsupported atom size: " + size64);
            }

            return new AtomPreamble(atomType, position, size64);

        } else if (atomSize == 1) {

            if (read(channel, size64Buffer)) {
                final long size64 = size64Buffer.getLong();
                if ((size64 <= 0) || (size64 > Integer.MAX_VALUE)) {
                    throw new IllegalArgumentException("Unsupported atom size: " + size64);
                }
                return new AtomPreamble(atomType, position, size64);
            } else {
                throw new IOException("Failed to read atom size");
            }

        } else {
            throw new IllegalArgumentException("Unsupported atom size: " + atomSize);
        }
    }

    /**
     * Walks atoms from the buffer's current position across parentAtomSize bytes, descending into
     * the five container types with the range reduced by the 8-byte preamble (a 300-byte trak
     * gives 292). Children whose size field is 0 or 1 throw. Each chunk-offset entry is read
     * absolutely and then overwritten with a relative put, which advances to the next entry.
     */
    private static void shiftMediaHeaderAtomChunks(@NonNull ByteBuffer buffer, int parentAtomSize, long shift) {
        while ((parentAtomSize > 0) && (buffer.remaining() >= parentAtomSize)) {
            final int atomPosition = buffer.position();
            final int atomSize = buffer.getInt(atomPosition);
            final int atomType = buffer.getInt(atomPosition + ATOM_PREAMBLE_SIZE / 2);

            if (atomSize <= 1) {
                throw new IllegalArgumentException("Unsupported atom size: " + atomSize);
            }

            // Counts this child against the parent's remaining range; the loop stops once the
            // range reaches 0.
            parentAtomSize -= atomSize;

            if ((atomType == ATOM_MOOV) || (atomType == ATOM_TRAK) || (atomType == ATOM_MDIA)
                || (atomType == ATOM_MINF) || (atomType == ATOM_STBL)) {

                buffer.position(atomPosition + ATOM_PREAMBLE_SIZE);
                shiftMediaHeaderAtomChunks(buffer, atomSize - ATOM_PREAMBLE_SIZE, shift);

            } else if (atomType == ATOM_STCO) {

                //                 8 bytes: header
                //                 1 byte: version
                //                 3 bytes: flags
                //                 4 bytes: chunks count
                //                 X * 4 bytes: chunks data
                buffer.position((atomPosition + ATOM_PREAMBLE_SIZE) + 1 + 3);
                final int chunksCount = buffer.getInt();
                for (int i = 0; i < chunksCount; i++) {

                    final int offset = buffer.getInt(buffer.position());
                    final long shiftedOffset = offset + shift;
                    if (shiftedOffset < 0) {
                        throw new IllegalArgumentException("Unsupported STCO offset: " + shiftedOffset);
                    }
                    // A 32-bit table entry cannot hold the shifted value, and the table is not
                    // rewritten in the 64-bit form.
                    if (shiftedOffset > Integer.MAX_VALUE) {
                        throw new IllegalArgumentException("Conversion from STCO to CO64 is not supported");
                    }

                    buffer.putInt((int) shiftedOffset);
                }

            } else if (atomType == ATOM_CO64) {

                //                 8 bytes: header
                //                 1 byte: version
                //                 3 bytes: flags
                //                 4 bytes: chunks count
                //                 X * 8 bytes: chunks data
                buffer.position((atomPosition + ATOM_PREAMBLE_SIZE) + 1 + 3);
                final int chunksCount = buffer.getInt();
                for (int i = 0; i < chunksCount; i++) {

                    final long offset = buffer.getLong(buffer.position());
                    final long shiftedOffset = offset + shift;
                    if (shiftedOffset < 0) {
                        throw new IllegalArgumentException("Unsupported CO64 offset: " + shiftedOffset);
                    }

                    buffer.putLong(shiftedOffset);
                }

            } else {
                // Any other atom is left unchanged and skipped whole.
                buffer.position(atomPosition + atomSize);
            }
        }
    }

    /**
     * Packs the bytes as a big-endian int, so a constant compares directly with the type that
     * getInt reads from a preamble.
     */
    private static int encodeAtomType(@NonNull byte[] byteArray) {
        return ByteBuffer.wrap(byteArray).order(ByteOrder.BIG_ENDIAN).getInt();
    }

    /**
     * Fills the buffer from the channel's current position until it is full or EOF is reached,
     * then flips it for reading. Returns true only when the buffer was filled completely; after a
     * short read the partial data is still flipped.
     */
    private static boolean read(@NonNull FileChannel channel, @NonNull ByteBuffer buffer)
        throws Exception {
        buffer.clear();
        while (true) {
            final int bytesRead = channel.read(buffer);
            if ((bytesRead == -1) || (buffer.remaining() == 0)) {
                break;
            }
        }
        if (buffer.remaining() == 0) {
            buffer.flip();
            return true;
        } else {
            buffer.flip();
            return false;
        }
    }

    /**
     * Writes the whole buffer from position 0, looping because a single channel write may write
     * only part of it.
     */
    private static void write(@NonNull FileChannel channel, @NonNull ByteBuffer buffer)
        throws Exception {
        buffer.rewind();
        while (true) {
            channel.write(buffer);
            if (buffer.remaining() == 0) {
                break;
            }
        }
    }
}
